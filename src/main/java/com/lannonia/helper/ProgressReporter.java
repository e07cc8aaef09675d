/*
 * Relays download progress to the download dialog's handler as message 1, with the percentage in
 * arg1 and a formatted status text in obj; the task identifier is ignored.
 */
package com.lannonia.helper;

import android.os.Message;

class ProgressReporter implements ProgressListener {
    final DownloadDialog downloadDialog;

    ProgressReporter(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    public void onProgress(int mode, int progress) {
        Message msg;
        // obtainMessage takes a message from the handler's pool instead of allocating a new one.
        msg = downloadDialog.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = progress;

        msg.obj = String.format("已完成 % 2d％", msg.arg1);
        downloadDialog.handler.sendMessage(msg);
    }
}
