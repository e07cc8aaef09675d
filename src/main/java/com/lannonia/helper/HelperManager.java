/*
 * Static entry point that owns the application context and three message caches, and starts the
 * session profile fetch. init must run before the other methods, because it creates the caches and
 * touches the singletons. A later init call fetches the profile again unless the user is already
 * logged in. Reload and update calls work on the caches in safe, game, news order and do nothing
 * while logged out; clear calls run whatever the login state.
 */
package com.lannonia.helper;

import android.content.Context;

public class HelperManager {
	private static boolean initialized = false;
	public static Context appContext = null;
	public static MessageControl safeCache = null;
	public static MessageControl gameCache = null;
	public static MessageControl newsCache = null;

	/**
	 * Receives the forwarded session status; ForwardingCallback reads it.
	 */
	static ResultCallback2 callback;

	public HelperManager() {
		super();
	}

	public static void setCallback(ResultCallback2 callback) {
		HelperManager.callback = callback;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Returns true only when already initialized and logged in; every other path starts a profile
	 * fetch and returns false.
	 */
	public static boolean init(Context context) {
		if (initialized) {
			if(UserSession.getInstance().isLoggedIn())
				return true;
			setAppContext(context);
			registerAndStart();
		} else {
			initialized = true;
			// The context must be set before UserSession.getInstance, because UserSession's field
			// initializer and its default avatar load both read appContext.
			setAppContext(context);
			DeviceInfo.getInstance().init(context);
			FileStore.getInstance();
			AdManager.getInstance();
			GameManager.getInstance();
			UserSession.getInstance();
			safeCache = new MessageControl(MessageCategory.SAFE);
			gameCache = new MessageControl(MessageCategory.GAME);
			newsCache = new MessageControl(MessageCategory.NEWS);
			// Runs only after the caches exist, because a successful session result calls
			// reloadAll, which uses them.
			registerAndStart();
		}
		return false;
	}

	public static void registerAndStart() {
		UserSession.getInstance().setPrimaryCallback(new ForwardingCallback());
		UserSession.getInstance().fetchProfile();
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void reloadAll() {
		if(UserSession.getInstance().isLoggedIn()) {
			safeCache.clearAll();
			safeCache.refreshUserArgs();
			safeCache.loadStored();
			gameCache.clearAll();
			gameCache.refreshUserArgs();
			gameCache.loadStored();
			newsCache.clearAll();
			newsCache.refreshUserArgs();
			newsCache.loadStored();
		}
	}

	public static void updateAll() {
		// beginUpdate lets the checks run once, until UserSession clears its updating flag on a
		// successful session result or on reset.
		if(UserSession.getInstance().beginUpdate()) {
			updateSafe();
			updateGame();
			updateNews();
		}
	}

	public static void updateSafe() {
		if(UserSession.getInstance().isLoggedIn())
			safeCache.checkNewMessages();
	}

	public static void updateGame() {
		if(UserSession.getInstance().isLoggedIn())
			gameCache.checkNewMessages();
	}

	public static void updateNews() {
		if (UserSession.getInstance().isLoggedIn())
			newsCache.checkNewMessages();
	}

	public static void clearAll() {
		clearSafe();
		clearGame();
		clearNews();
	}

	public static void clearSafe() {
		safeCache.clearAll();
	}

	public static void clearGame() {
		gameCache.clearAll();
	}

	public static void clearNews() {
		newsCache.clearAll();
	}
}
