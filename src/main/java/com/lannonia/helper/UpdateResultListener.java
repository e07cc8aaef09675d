/*
 * Reacts to the update-check result by sending the flagged broadcast when the result code is 1;
 * every other code is ignored.
 */
package com.lannonia.helper;

class UpdateResultListener implements RequestCallback {
    final UpdateChecker owner;

    UpdateResultListener(UpdateChecker updateChecker) {
        this.owner = updateChecker;
    }

    @Override
    public void onResponse(int resultCode, String message) {
        if (1 == resultCode) {
            MessageBroadcast.sendFlaggedBroadcast(77825);
        }
    }
}
