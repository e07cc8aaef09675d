/*
 * Reacts to the message-count response by detaching itself from the task. On state 1, and only
 * when no round is in progress, it creates the pending group and starts the remote list fetch.
 */
package com.lannonia.helper;

class AppTypeCallback implements RequestCallback {
    final MessageControl owner;
    private final MessageCountTask request;

    AppTypeCallback(MessageControl c, MessageCountTask task) {
        this.owner = c;
        this.request = task;
    }

    @Override
    public void onResponse(int state, String message) {
        this.request.setCallback(null);
        if (1 == state && this.owner.pendingGroup == null) {
            this.owner.pendingGroup = new MessageGroup(this.owner);
            this.owner.fetchRemoteList();
        }
    }
}
