package com.lannonia.helper;

import android.os.Message;

class ProgressReporter implements ProgressListener {
    final DownloadDialog helper;

    ProgressReporter(DownloadDialog upgradeHelper) {
        this.helper = upgradeHelper;
    }

    @Override
    public void onProgress(int mode, int progress) {
        Message msg;
        msg = helper.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = progress;

        msg.obj = String.format("已完成 % 2d％", msg.arg1);
        helper.handler.sendMessage(msg);
    }
}
