package com.lannonia.helper;

/**
 * Buttons of the update dialog opened from the version row: "以后再说" only closes it, "立即更新"
 * downloads the new version.
 */
class UpdateClickListener implements DialogButtonListener {
    final VersionItemClickListener owner;

    UpdateClickListener(VersionItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        // The dialog is built on the application context. The title is read through the fragment's
        // activity, so the fragment must still be attached.
        new DownloadDialog(HelperManager.appContext, owner.fragment.getActivity().getString(R.string.dialog_updateversion),
                UpdateChecker.getInstance().getDownloadUrl(), 9).show();
    }
}
