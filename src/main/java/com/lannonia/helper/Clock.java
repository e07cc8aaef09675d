package com.lannonia.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps, toasts, and the games' URL schemes.
 */
public class Clock {
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	private static Intent schemeIntent(String urlSchemes) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchemes + "://"));
		// Needed because launch starts this from the application context, not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * True when an installed app answers the game's URL scheme.
	 */
	public static boolean isInstalled(String urlSchemes) {
		// A null or empty scheme counts as not installed and is never queried.
		if (urlSchemes == null || urlSchemes.length() == 0)
			return false;
		return !HelperManager.appContext.getPackageManager()
				.queryIntentActivities(schemeIntent(urlSchemes), 0).isEmpty();
	}

	public static void launch(String urlSchemes) {
		// Nothing checks for a handler first. When no app answers the scheme, startActivity
		// throws.
		HelperManager.appContext.startActivity(schemeIntent(urlSchemes));
	}

	/**
	 * Seconds since the epoch.
	 */
	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The current date and time, so that names made by it sort by time.
	 */
	public static String now() {
		// The fields are fixed-width and zero-padded, so string order equals time order. The fixed
		// locale keeps the digits Western.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
