package com.lannonia.helper;

import android.graphics.Bitmap;

import java.io.File;

/**
 * class GameInfo encapsulates the whole details for the game list.
 */
class GameInfo {
	public String name;
	public String iconUrl;
	public String fileName;
	
	
	/**
	 * the Url for downloading the APK file.
	 */
	public String downloadUrl;
	
	/**
	 * the unique ID of a game.
	 */
	public int gameId;
	
	/**
	 * the download progress percentage, -1 if there's none.
	 */
	public int progress;
	
	/**
	 * the owning GameManager.
	 */
	final GameManager manager;
	
	/**
	 * game icon.
	 */
	public Bitmap icon;
	
	
	/**
	 * urlSchemes.
	 */
	public String urlSchemes;
	
	
	/**
	 * game detail.
	 */
	public String detail;
	
	
	/**
	 * the constructor.
	 */
	GameInfo(final GameManager manager) {
		this.manager = manager;
		// -1 marks "no download in progress"; the adapter and fragments test for it.
		this.progress = -1;
	}
	
	
	/**
	 * load the icon from local folder.
	 */
	public void loadIcon() {
		// Loads only once. An existing icon, or a null or empty file name, skips the call.
		if (null != this.fileName && 0 != this.fileName.length() && null == this.icon) {
			icon = FileStore.getInstance().loadBitmap(GameManager.GAME_ICON_DIR, fileName);
		}
	}
	
	
	/**
	 * copy all the info from another GameInfo.
	 */
	public void copyFrom(final GameInfo copy) {
		// progress, icon and manager are not copied. The icon is loaded from the cache by the new
		// file name.
		gameId = copy.gameId;
		name = copy.name;
		detail = copy.detail;
		urlSchemes = copy.urlSchemes;
		iconUrl = copy.iconUrl;
		fileName = copy.fileName;
		downloadUrl = copy.downloadUrl;
		loadIcon();
	}
	
	
	/**
	 * set the icon address, and resolve out the file name.
	 * @param iconUrl - the icon image address.
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		// The file name is the last path segment, so ".../icons/a.png" gives "a.png". On Android
		// File.separator is "/".
		final String[] segments = this.iconUrl.split(File.separator);
		fileName = segments[segments.length - 1];
	}
}
