/*
 * Downloads an APK into an external folder while showing a progress dialog, and can launch the
 * installer on the saved file. show() builds the dialog and, when external storage is mounted,
 * starts an HttpRequestTask whose progress and failure messages reach DownloadHandler through the
 * handler field. The toggle methods only shape dialogs built afterwards, so they must run before
 * show().
 */
package com.lannonia.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class DownloadDialog {
	Dialog dialog;
	String title;
	Context context;
	ProgressBar progressBar;
	TextView progressText;
	HttpRequestTask downloader;
	
	private String apkUrl;
	private String fileName;
	private String[] folderNames = { "GameAppFolders" };
	private int taskId;
	// bit 0: background button, bit 1: cancel button
	private int buttonFlags;
	
	Handler handler = new DownloadHandler(this);
    
	public DownloadDialog(Context context, String title, String apkUrl, int infoId) {
		this.context = context;
		this.title = title;
		this.apkUrl = apkUrl;
		// Offsets the info id to form the task's result type, e.g. infoId 7 gives 1000007.
		this.taskId = 1000000 + infoId;
		
		// The last path segment becomes the saved file name, e.g. "dl/games/app.apk" gives
		// "app.apk"; if split returns no segments, fileName stays null.
		String[] urlSegments = apkUrl.split(File.separator);
		if (urlSegments.length > 0) {
			this.fileName = urlSegments[urlSegments.length - 1];
		}
		// Both bits are set, so by default the dialog has both the background and the cancel
		// button.
		this.buttonFlags = 3;
	}
	
	private void startDownload() {
		downloader = new HttpRequestTask();
		String[] urls = { this.apkUrl, this.fileName, folderNames[0] };
		downloader.init(urls, null);
		downloader.setResultType(this.taskId);
		downloader.setListener(new ProgressReporter(this));
		downloader.setCallback(new DownloadCompleteListener(this));
		downloader.execute();
	}
	
	final void installApk() {
		if (FileStore.getInstance().isExternalFileExists(folderNames, fileName)) {
			String apkPath = FileStore.getInstance().getExternalPath(folderNames, fileName); 
			Uri uri = Uri.fromFile(new File(apkPath));
			
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Needed because the activity is started from the application context rather than from
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			HelperManager.appContext.startActivity(intent);
		}
	}

	public void toggleBackgroundButton() {
		buttonFlags ^= 1;
	}
	
	public void toggleCancelButton() {
		buttonFlags ^= 2;
	}
	
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		
		// Without storage the dialog carries only a message and a dismiss button, and no download
		// starts.
		if (!FileStore.getInstance().isSdCardMounted()) {
			builder.setMessage("未检测到SD卡存在，请确认后再试！");
			builder.setNegativeButton("确定", null);
		}
		else {
			View view = LayoutInflater.from(context).inflate(R.layout.progressbar, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			progressText = (TextView) view.findViewById(R.id.progresstext);
			builder.setView(view);
			
			if ((buttonFlags & 2) != 0) {
				builder.setNeutralButton("取消", new ConfirmClickListener2(this));
			}
					
			if ((buttonFlags & 1) != 0) {
				// A null listener means the button just dismisses the dialog.
				builder.setPositiveButton("后台运行", null);
			}
		}
		
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		if (FileStore.getInstance().isSdCardMounted()) {
			startDownload();
		}
	}
}
