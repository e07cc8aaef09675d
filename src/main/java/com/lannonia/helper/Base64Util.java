package com.lannonia.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
	/**
	 * Base64 of the UTF-8 bytes; the result may hold line breaks, which callers strip.
	 */
	public static String encode(String text) {
		try {
			// DEFAULT wraps the output at 76 characters, hence the line breaks.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
