/*
 * Holds one downloadable file's path, name, link, thumbnail and download flag for its owning
 * AdManager; setFilePath keeps the last path segment as fileName, so "/a/b/c.png" gives "c.png".
 */
package com.lannonia.helper;

import android.graphics.Bitmap;

import java.io.File;

class FileItem {
    public String filePath;
    public String fileName;
    public String link;
    public Bitmap thumbnail;
    public boolean downloadStarted;

    FileItem(final AdManager owner) {
        this.owner = owner;
    }
    
    public void setFilePath(final String path){
        filePath = path;
        String[] temp = path.split(File.separator);
        fileName = temp[temp.length - 1];
    }

	final AdManager owner;
}
