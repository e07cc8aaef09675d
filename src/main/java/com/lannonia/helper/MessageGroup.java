/*
 * Holds one group's ordered items and, for the staging group, walks them one request at a time.
 * loadNext first sends a mark-read request for each item, then downloads each image not yet
 * cached, and every request's callback calls loadNext again. When both cursors pass the end, it
 * hands control to the owner's commitPending.
 */
package com.lannonia.helper;

import java.io.File;
import java.util.ArrayList;

class MessageGroup {
    public String appName;
    public ArrayList items;
    /**
     * Both cursors start at -1 and are pre-incremented, so the first call handles item 0; clear
     * resets them.
     */
    private int markReadIndex;
    private int loadImageIndex;
    final MessageControl owner;

    public MessageGroup(MessageControl c) {
        this.owner = c;
        this.items = new ArrayList();
        this.loadImageIndex = -1;
        this.markReadIndex = -1;
    }

    private boolean loadNextImage() {
        // Skips items whose image is already cached. The first condition stops further increments
        // once the cursor is past the end.
        while (this.loadImageIndex < this.items.size() && ++this.loadImageIndex < this.items.size()) {
            if (FileStore.getInstance().isCacheFileExists(MessageControl.imageDirs[this.owner.typeIndex], ((MessageItem) this.items.get(this.loadImageIndex)).imageName)) {
                continue;
            }
            String[] parts = ((MessageItem) this.items.get(this.loadImageIndex)).titleImg.split(File.separator);
            CachedFileTask task = new CachedFileTask();
            // The result code is typeIndex plus 100, e.g. 101 for the second category.
            task.setResultCode(this.owner.typeIndex + 100);
            // Passes the full image path, its last segment as the file name, and the category's
            // image directory.
            task.init(new String[]{((MessageItem) this.items.get(this.loadImageIndex)).titleImg, parts[parts.length - 1], MessageControl.imageDirs[this.owner.typeIndex][0]}, null);
            task.setCallback(new ImageLoadCallback(this));
            task.execute();
            return true;
        }
        return false;
    }

    private boolean markNextRead() {
        if (this.markReadIndex < this.items.size() && ++this.markReadIndex < this.items.size()) {
            UserSession session = UserSession.getInstance();
            MarkReadRequest request = new MarkReadRequest();
            request.start(new String[]{String.valueOf(((MessageItem) this.items.get(this.markReadIndex)).id), session.getUserName(), session.buildAppSign()}, null);
            request.setCallback(new DetailLoadCallback(this));
            request.execute();
            return true;
        }
        return false;
    }

    public int size() {
        return this.items.size();
    }

    public void addItem(MessageItem item) {
        this.items.add(item);
    }

    public void addAllItems(MessageGroup grp) {
        if (grp != null) {
            for (int i = 0; i < grp.items.size(); i++) {
                this.items.add(grp.items.get(i));
            }
        }
    }

    /**
     * Sends the server delete without waiting for a reply and removes the item locally at once.
     * Returns false for an index at or past the end.
     */
    public boolean deleteItem(int index) {
        if (index >= this.items.size()) {
            return false;
        }
        UserSession session = UserSession.getInstance();
        MessageDeleteTask task = new MessageDeleteTask();
        task.start(new String[]{String.valueOf(((MessageItem) this.items.get(index)).id), session.getUserName(), session.buildAppSign()}, null);
        task.execute();
        this.items.remove(index);
        return true;
    }

    public void loadNext() {
        if (!markNextRead() && !loadNextImage()) {
            this.owner.commitPending();
        }
    }

    public void clear() {
        this.loadImageIndex = -1;
        this.markReadIndex = -1;
        this.items.clear();
    }
}
