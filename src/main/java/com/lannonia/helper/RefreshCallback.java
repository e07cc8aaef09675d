/*
 * Starts the staged items' mark-read and image chain once the list request answers, whatever its
 * state.
 */
package com.lannonia.helper;

class RefreshCallback implements RequestCallback {
    final MessageControl owner;

    RefreshCallback(MessageControl c) {
        this.owner = c;
    }

    @Override
    public void onResponse(int state, String message) {
        this.owner.onLoaded();
    }
}
