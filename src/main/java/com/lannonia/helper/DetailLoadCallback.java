/*
 * Advances the group's per-item chain after each mark-read request finishes, whatever the response
 * state.
 */
package com.lannonia.helper;

class DetailLoadCallback implements RequestCallback {
    final MessageGroup group;

    DetailLoadCallback(MessageGroup grp) {
        this.group = grp;
    }

    @Override
    public void onResponse(int state, String message) {
        this.group.loadNext();
    }
}
