/*
 * One message together with its JSON form. fromJson reads server or stored objects, and toJson
 * writes the stored form with Source, ID, MarkRead, Title and TitleImg.
 */
package com.lannonia.helper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class MessageItem {
    public long id;
    public String imageName;
    public boolean markRead;
    public String source;
    public String title;
    public String titleImg;
    final MessageControl owner;

    MessageItem(MessageControl control) {
        this.owner = control;
    }

    /**
     * Returns the last path segment of titleImg, or null when titleImg is null or empty.
     */
    private String imageFileName() {
        if (this.titleImg == null || this.titleImg.length() == 0) {
            return null;
        }
        String[] parts = this.titleImg.split(File.separator);
        return parts[parts.length - 1];
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("Source", this.source);
            result.put("ID", this.id);
            result.put("MarkRead", this.markRead);
            result.put("Title", this.title);
            result.put("TitleImg", this.titleImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void fromJson(JSONObject src) {
        // A missing or mistyped key ends parsing silently; fields set before it keep their values.
        try {
            this.source = src.getString("Source");
            this.id = src.getLong("ID");
            this.markRead = src.getBoolean("MarkRead");
            // Literal backslash-n pairs in the text become real line breaks.
            this.title = src.getString("Title").replace("\\n", "\n");
            // When Content is present it replaces the title and leaves the image fields unchanged.
            // Otherwise TitleImg sets titleImg and imageName, and without TitleImg both become
            // empty.
            if (src.has("Content")) {
                this.title = src.getString("Content").replace("\\n", "\n");
            } else if (src.has("TitleImg")) {
                this.titleImg = src.getString("TitleImg");
                this.imageName = imageFileName();
            } else {
                this.titleImg = "";
                this.imageName = "";
            }
        } catch (JSONException e) {
        }
    }
}
