/*
 * Buttons of the forced update dialog: the left button does nothing, and the right button opens a
 * DownloadDialog for the update's download URL with its cancel and background buttons toggled.
 */
package com.lannonia.helper;

class UpdateDialogCallback implements DialogButtonListener
{
	final MainTabFragment owner;
	
	UpdateDialogCallback(final MainTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onLeftClick()
	{
	}
	
	@Override
	public void onRightClick()
	{
		DownloadDialog customdialog = new DownloadDialog(HelperManager.appContext, owner.getActivity().getString(R.string.dialog_updateversion),
				UpdateChecker.getInstance().getDownloadUrl(), 9);
		customdialog.toggleCancelButton();
		customdialog.toggleBackgroundButton();
		customdialog.show();
	}
}
