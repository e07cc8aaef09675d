package com.lannonia.helper;

import android.os.Message;

class DownloadCompleteListener implements RequestCallback {
    final DownloadDialog helper;

    DownloadCompleteListener(DownloadDialog upgradeHelper) {
        this.helper = upgradeHelper;
    }

    @Override
    public void onResponse(int resultCode, String message) {
        Message msg;
        helper.downloader.setListener(null);
        helper.downloader.setCallback(null);
        helper.dialog.dismiss();
        if (200 == resultCode) {
            helper.installApk();
        } else {
            msg = helper.handler.obtainMessage();
            msg.what = -1;
            msg.obj = message;
            helper.handler.sendMessage(msg);
        }
    }
}
