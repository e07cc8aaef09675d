/*
 * Sends app-wide broadcasts on a single action with a MessageType extra; status broadcasts also
 * carry game fields. Nothing is sent while HelperManager.appContext is null.
 */
package com.lannonia.helper;

import android.content.Intent;

public class MessageBroadcast {
    private static void sendMessageTypeBroadcast(int msgType) {
        Intent data = new Intent();
        data.setAction("com.lannonia.helper.broadcast.main");
        data.putExtra("MessageType", msgType);
        if (HelperManager.appContext != null) {
            HelperManager.appContext.sendBroadcast(data);
        }
    }

    /**
     * GameID, Type and Status are passed through unchanged from the caller.
     */
    public static void sendStatusBroadcast(int gameID, int gameIndex, int progress) {
        Intent data = new Intent();
        data.setAction("com.lannonia.helper.broadcast.main");
        data.putExtra("MessageType", 69633);
        data.putExtra("GameID", gameID);
        data.putExtra("Type", gameIndex);
        data.putExtra("Status", progress);
        if (HelperManager.appContext != null) {
            HelperManager.appContext.sendBroadcast(data);
        }
    }

    // Only message types carrying the broadcast flag are sent.
    public static void sendFlaggedBroadcast(int msgType) {
        // Example: 0x10001 has bit 0x10000 set and is sent, while 0x00001 is dropped.
        if ((0x10000 & msgType) != 0) {
            sendMessageTypeBroadcast(msgType);
        }
    }
}
