/*
 * Applies download messages on the handler's thread: what 1 moves the progress bar to arg1 and
 * shows obj as text, and what -1 opens an alert with obj as its message; other codes are ignored.
 */
package com.lannonia.helper;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final DownloadDialog downloadDialog;
	
	DownloadHandler(DownloadDialog downloadDialog) {
		this.downloadDialog = downloadDialog;
	} 
	
    @Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
		case 1:
			// progressBar and progressText are only assigned when show() took the storage-mounted
			// branch.
			downloadDialog.progressBar.setProgress(msg.arg1);
			downloadDialog.progressText.setText((String) msg.obj);
			break;
		case -1:
			AlertDialog.Builder builder = new AlertDialog.Builder(downloadDialog.context);
	        builder.setTitle(downloadDialog.title);
	        builder.setMessage(String.valueOf(msg.obj));
	        builder.setNegativeButton("确定", null);
	        AlertDialog alertDialog = builder.create();
	        alertDialog.setCanceledOnTouchOutside(false);
	        alertDialog.show();
			break;
		}
	}
}
