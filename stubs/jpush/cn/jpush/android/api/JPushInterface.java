/*
 * Stand-in for the JPush push SDK's interface class. The real SDK needs its push servers; this
 * one only keeps the alias and answers the alias call's callback. Not the real SDK.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    // The SDK's public broadcast actions and extra keys.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** The alias last set; an empty string clears it. */
    public static String alias;

    /**
     * Empty here, like init and reportNotificationOpened below, unlike the real SDK.
     */
    public static void setDebugMode(boolean debug) {
    }

    /** Starts the push service. */
    public static void init(Context context) {
    }

    /** Reports that the notification with this message id was opened. */
    public static void reportNotificationOpened(Context context, String messageId) {
    }

    /** Sets the alias and tags, and answers the callback with 0 (success). */
    public static void setAliasAndTags(Context context, String name, Set<String> tags, TagAliasCallback callback) {
        // Tags are not kept, and the callback always gets 0 at once, where the real SDK answers
        // later.
        alias = name;
        if (callback != null) {
            callback.gotResult(0, name, tags);
        }
    }
}
