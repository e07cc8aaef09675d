/*
 * Dialog button handler that calls cancel on the owning download dialog's downloader, doing
 * nothing when the dialog has no downloader.
 */
package com.lannonia.helper;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final DownloadDialog owner;

    ConfirmClickListener2(DownloadDialog downloadDialog) {
        owner = downloadDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (owner.downloader != null) {
            owner.downloader.cancel();
        }
    }
}
