/*
 * Keeps one category's messages as date-stamped groups, mirrors them to a per-user JSON file, and
 * pulls new ones from the server. A round starts with checkNewMessages. On state 1,
 * AppTypeCallback creates pendingGroup and calls fetchRemoteList, and items arrive through
 * addMessage into loader. RefreshCallback then drives loader through mark-read and image requests
 * until commitPending merges the batch into pendingGroup, saves it and puts it first. The list
 * reads groups through flat positions, where each non-empty group contributes one header followed
 * by its items.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageControl {
    public static String imageLoadedEvent = "MessageControl_image_loaded";
    public static String dataLoadedEvent = "MessageControl_data_loaded";
    public static String msgTypeKey = "msg_type";
    public static String hasNewKey = "has_new";
    /**
     * Static, so it is shared by every instance and replaced by each constructor. It holds only
     * the current user name and is passed to FileStore on every read and write.
     */
    private static String[] userArgs;
    /**
     * These arrays are indexed by typeIndex and follow MessageCategory order: data file name,
     * server appName and image directory per category.
     */
    private static String[] dataFileNames = {"SafeMessage.txt", "GameMsgList.txt", "NewMsgList.txt"};
    public static String[] appNames = {"HYZS.DX", "HYZS.GAME", "HYZS"};
    static String[][] imageDirs = {new String[]{"SafeImage"}, new String[]{"GameMsgADImage"}, new String[]{"MessageImage"}};
    public MessageBroadcaster eventBus;
    public boolean hasUnread;
    /**
     * Group filled by the current server round. Non-null means a round is in progress, and
     * AppTypeCallback checks this before starting another.
     */
    MessageGroup pendingGroup;
    int typeIndex;
    /**
     * Staging group that receives addMessage items and runs their mark-read and image work before
     * they are merged into pendingGroup.
     */
    private MessageGroup loader;
    /**
     * Stored and committed groups, with the newest commit at index 0.
     */
    private ArrayList groups;

    public MessageControl(MessageCategory type) {
        this.typeIndex = type.ordinal();
        this.groups = new ArrayList();
        userArgs = new String[1];
        this.hasUnread = false;
        this.loader = new MessageGroup(this);
        this.eventBus = new MessageBroadcaster();
        refreshUserArgs();
    }

    /**
     * Called when the list request answers; starts loader's chain of per-item requests.
     */
    final void onLoaded() {
        this.loader.loadNext();
    }

    /**
     * Writes pendingGroup as an object mapping its appName to its items' JSON. A null or empty
     * group writes nothing.
     */
    private void saveGroup() {
        if (this.pendingGroup != null && !this.pendingGroup.items.isEmpty()) {
            JSONObject names = new JSONObject();
            JSONArray content = new JSONArray();
            for (int i = 0; i < this.pendingGroup.items.size(); i++) {
                content.put(((MessageItem) this.pendingGroup.items.get(i)).toJson());
            }
            try {
                names.put(this.pendingGroup.appName, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FileStore.getInstance().writeJsonRandomAccess(userArgs, dataFileNames[this.typeIndex], names);
        }
    }

    /**
     * Builds the index URL for one message and returns an empty string if URL-encoding the user
     * name throws.
     */
    public String getIndexUrl(String id) {
        UserSession session = UserSession.getInstance();
        try {
            return String.format("http://msg.service.example/WebAPI/MobileMessage/Index?id=%s&appName=%s&UserId=%s&sign=%s", id, appNames[this.typeIndex], URLEncoder.encode(session.getUserName(), "UTF-8"), session.buildAppSign());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void refreshUserArgs() {
        userArgs[0] = UserSession.getInstance().getUserName();
    }

    /**
     * Deletes on the server and in memory, then in the file. A group left empty is dropped from
     * storage and from groups; otherwise only the item at the same index is removed. This relies
     * on stored arrays keeping the in-memory order. An out-of-range group or item changes nothing.
     */
    public void deleteItem(int groupIndex, int itemIndex) {
        if (groupIndex < this.groups.size()) {
            if (((MessageGroup) this.groups.get(groupIndex)).deleteItem(itemIndex)) {
                if (((MessageGroup) this.groups.get(groupIndex)).size() == 0) {
                    removeStoredItem(((MessageGroup) this.groups.get(groupIndex)).appName, -1);
                    this.groups.remove(groupIndex);
                    return;
                }
                removeStoredItem(((MessageGroup) this.groups.get(groupIndex)).appName, itemIndex);
            }
        }
    }

    /**
     * Id 0 marks every item read; any other id marks only matching items. Every group is
     * rewritten, the first through writeJsonStream and later ones through writeJsonRandomAccess.
     * hasUnread is then recomputed over all items.
     */
    public void markReadById(long id) {
        int unread = 0;
        for (int groupIndex = 0; groupIndex < this.groups.size(); groupIndex++) {
            MessageGroup messageGroup = (MessageGroup) this.groups.get(groupIndex);
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int itemIndex = 0; itemIndex < messageGroup.items.size(); itemIndex++) {
                if (id == ((MessageItem) messageGroup.items.get(itemIndex)).id || id == 0) {
                    ((MessageItem) messageGroup.items.get(itemIndex)).markRead = true;
                }
                if (!((MessageItem) messageGroup.items.get(itemIndex)).markRead) {
                    unread++;
                }
                array.put(((MessageItem) messageGroup.items.get(itemIndex)).toJson());
            }
            try {
                json.put(messageGroup.appName, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (groupIndex == 0) {
                FileStore.getInstance().writeJsonStream(userArgs, dataFileNames[this.typeIndex], json, false);
            } else {
                FileStore.getInstance().writeJsonRandomAccess(userArgs, dataFileNames[this.typeIndex], json);
            }
        }
        this.hasUnread = unread > 0;
    }

    /**
     * The item only reaches groups and storage after commitPending.
     */
    public void addMessage(JSONObject src) {
        MessageItem item = new MessageItem(this);
        item.fromJson(src);
        if (!item.markRead) {
            this.hasUnread = true;
        }
        this.loader.addItem(item);
    }

    /**
     * Subtracts each group's size plus one header until the position reaches zero. With groups of
     * 3 and 2, position 4 becomes 0 at the second group, so positions 0 and 4 are headers.
     */
    public boolean isDateHeader(int position) {
        int i = 0;
        while (i < this.groups.size()) {
            if (position == 0) {
                return true;
            }
            if (position < 0) {
                return false;
            }
            position -= ((MessageGroup) this.groups.get(i)).size() + 1;
            i++;
        }
        return false;
    }

    /**
     * Walks the non-empty groups, each spanning size + 1 positions. A header comes back as a new
     * item with id -1 and the group's appName as its title. With groups of 3 and 2, position 6
     * gives count 7 and items.get(2 + 6 - 7), which is index 1 of the second group. Positions past
     * the end return null.
     */
    public MessageItem getItem(int position) {
        int group;
        int count = 0;
        for (group = 0; group < this.groups.size(); group++) {
            if (((MessageGroup) this.groups.get(group)).size() != 0) {
                if (count == position) {
                    MessageItem item = new MessageItem(this);
                    item.id = -1;
                    item.title = ((MessageGroup) this.groups.get(group)).appName;
                    return item;
                }
                count += ((MessageGroup) this.groups.get(group)).size() + 1;
                if (count > position) {
                    return (MessageItem) ((MessageGroup) this.groups.get(group)).items.get((((MessageGroup) this.groups.get(group)).size() + position) - count);
                }
            }
        }
        return null;
    }

    /**
     * Clears memory only; the stored file is left as it is.
     */
    public void clearAll() {
        for (int i = 0; i < this.groups.size(); i++) {
            ((MessageGroup) this.groups.get(i)).clear();
        }
        this.groups.clear();
        this.hasUnread = false;
    }

    /**
     * Each non-empty group adds its items plus one header, so groups of 3, 0 and 2 give 7.
     */
    public int getCount() {
        int count = 0;
        for (int group = 0; group < this.groups.size(); group++) {
            if (((MessageGroup) this.groups.get(group)).size() != 0) {
                count += ((MessageGroup) this.groups.get(group)).size() + 1;
            }
        }
        return count;
    }

    /**
     * Maps a flat position to a group and item index the same way getItem does. With groups of 3
     * and 2, position 2 makes sum 4, so item 3 + 2 - 4 = 1 of group 0 is deleted. Position 0
     * returns at once. The header at 4 maps to index 3, which deleteItem rejects.
     */
    public void removeAt(int position) {
        int sum = 0;
        int group = 0;
        while (true) {
            if (group >= this.groups.size() || position == sum) {
                return;
            }
            sum += ((MessageGroup) this.groups.get(group)).size() + 1;
            if (sum >= position) {
                deleteItem(group, (((MessageGroup) this.groups.get(group)).size() + position) - sum);
                return;
            }
            group++;
        }
    }

    /**
     * Rebuilds groups from the stored file, one group per key, and raises hasUnread if any item is
     * unread. Nothing happens when the file or its keys are missing, and dataLoadedEvent is
     * broadcast only after a load.
     */
    public void loadStored() {
        JSONObject src = FileStore.getInstance().readJson(userArgs, dataFileNames[this.typeIndex]);
        if (src != null) {
            JSONArray keys = src.names();
            if (keys != null) {
                try {
                    int i = 0;
                    // Selection sort of the keys in descending, case-insensitive order, so groups
                    // come back in the same order on every load.
                    while (i < keys.length() - 1) {
                        int index = i;
                        for (int j = i + 1; j < keys.length(); j++) {
                            if (keys.getString(index).compareToIgnoreCase(keys.getString(j)) < 0) {
                                index = j;
                            }
                        }
                        String temp = keys.getString(i);
                        keys.put(i, keys.get(index));
                        keys.put(index, temp);
                        i++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int group = 0; group < keys.length(); group++) {
                    MessageGroup item = new MessageGroup(this);
                    try {
                        item.appName = keys.getString(group);
                        JSONArray array = src.getJSONArray(item.appName);
                        for (int itemIndex = 0; itemIndex < array.length(); itemIndex++) {
                            MessageItem element = new MessageItem(this);
                            element.fromJson(array.getJSONObject(itemIndex));
                            if (!element.markRead) {
                                this.hasUnread = true;
                            }
                            item.addItem(element);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    this.groups.add(item);
                }
                this.eventBus.broadcast(dataLoadedEvent);
            }
        }
    }

    /**
     * Sends the count request for this category's appName with a retry policy of 3 and 3000;
     * AppTypeCallback handles the answer.
     */
    public void checkNewMessages() {
        MessageCountTask task = new MessageCountTask();
        task.start(new String[]{appNames[this.typeIndex]}, new int[]{this.typeIndex});
        task.setRetryPolicy(3, 3000);
        task.setCallback(new AppTypeCallback(this, task));
        task.execute();
    }

    /**
     * Runs when loader has no per-item work left, and requires pendingGroup to be non-null. An
     * empty batch ends the round, saving pendingGroup if it holds anything. Exactly 20 items are
     * merged in and another page is fetched. Any other count is merged and ends the round. Ending
     * stamps appName with Clock.now(), saves, inserts at index 0, broadcasts dataLoadedEvent and
     * nulls pendingGroup so a new round can start.
     */
    public void commitPending() {
        int added = this.loader.items.size();
        if (added == 0) {
            if (!this.pendingGroup.items.isEmpty()) {
                this.pendingGroup.appName = Clock.now();
                saveGroup();
                this.groups.add(0, this.pendingGroup);
                this.eventBus.broadcast(dataLoadedEvent);
            }
            this.pendingGroup = null;
        } else if (20 == added) {
            this.pendingGroup.addAllItems(this.loader);
            // Clearing also resets loader's cursors, so the next page's chain starts from item 0.
            this.loader.clear();
            fetchRemoteList();
        } else {
            this.pendingGroup.addAllItems(this.loader);
            this.loader.clear();
            this.pendingGroup.appName = Clock.now();
            saveGroup();
            this.groups.add(0, this.pendingGroup);
            this.eventBus.broadcast(dataLoadedEvent);
            this.pendingGroup = null;
        }
    }

    /**
     * Requests this category's list with user name and sign. The task gets this control as its
     * listener, and RefreshCallback starts per-item processing when it answers.
     */
    public void fetchRemoteList() {
        UserSession session = UserSession.getInstance();
        MessageListTask task = new MessageListTask();
        task.start(new String[]{appNames[this.typeIndex], session.getUserName(), session.buildAppSign()}, new int[]{this.typeIndex});
        task.setListener(this);
        task.setCallback(new RefreshCallback(this));
        task.execute();
    }

    /**
     * Edits the stored file directly. itemIndex -1 removes the whole appName key; any other index
     * copies the array without that entry. The file is then rewritten through writeJsonStream, and
     * a missing file does nothing.
     */
    private void removeStoredItem(String appName, int itemIndex) {
        JSONObject src = FileStore.getInstance().readJson(userArgs, dataFileNames[this.typeIndex]);
        if (src != null) {
            try {
                if (-1 != itemIndex) {
                    JSONArray content = src.getJSONArray(appName);
                    JSONArray copy = new JSONArray();
                    for (int index = 0; index < content.length(); index++) {
                        if (index != itemIndex) {
                            copy.put(content.get(index));
                        }
                    }
                    src.put(appName, copy);
                } else {
                    src.remove(appName);
                }
                FileStore.getInstance().writeJsonStream(userArgs, dataFileNames[this.typeIndex], src, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String[] getImageDir() {
        return imageDirs[this.typeIndex];
    }
}
