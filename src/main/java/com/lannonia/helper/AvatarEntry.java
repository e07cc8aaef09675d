/*
 * Holds one avatar variant for UserSession: its pixel size, the last path segment as file name,
 * and the full path.
 */
package com.lannonia.helper;

class AvatarEntry {
	final UserSession owner;
	public int width;
	public int height;
	public String fileName;
	public String filePath;
	AvatarEntry(UserSession owner) {
		this.owner = owner;
	}
}
