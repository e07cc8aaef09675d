/*
 * Completion callback for the download dialog. It clears the downloader's listener and callback
 * and closes the dialog, then either installs the APK on result code 200 or posts the error text
 * to the dialog's handler as message -1.
 */
package com.lannonia.helper;

import android.os.Message;

class DownloadCompleteListener implements RequestCallback {
    final DownloadDialog downloadDialog;

    DownloadCompleteListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onResponse(int resultCode, String message) {
        Message msg;
        downloadDialog.downloader.setListener(null);
        downloadDialog.downloader.setCallback(null);
        // The dialog is dismissed before the result is acted on, on success and failure alike.
        downloadDialog.dialog.dismiss();
        if (200 == resultCode) {
            downloadDialog.installApk();
        } else {
            msg = downloadDialog.handler.obtainMessage();
            // Any code other than 200, including other 2xx codes, goes down this error path.
            msg.what = -1;
            msg.obj = message;
            downloadDialog.handler.sendMessage(msg);
        }
    }
}
