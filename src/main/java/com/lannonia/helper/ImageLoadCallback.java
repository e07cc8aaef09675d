/*
 * Advances the group's per-item chain after each image download, ignoring the response state and
 * message.
 */
package com.lannonia.helper;

class ImageLoadCallback implements RequestCallback {
    final MessageGroup group;

    ImageLoadCallback(MessageGroup grp) {
        this.group = grp;
    }

    @Override
    public void onResponse(int state, String message) {
        this.group.loadNext();
    }
}
