/*
 * Stand-in for the JPush push SDK's interface class, under the shrunk name the app calls. The real
 * SDK needs its push servers; this one only keeps the alias and answers the alias call's callback.
 * Not the real SDK.
 */
package cn.jpush.android.b;

import android.content.Context;

import java.util.Set;

public class f {
    // The SDK's public broadcast actions and extra keys.
    public static final String b = "cn.jpush.android.intent.REGISTRATION";
    public static final String m_2 = "cn.jpush.android.REGISTRATION_ID";
    public static final String f = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String u = "cn.jpush.android.MESSAGE";
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String y = "cn.jpush.android.NOTIFICATION_ID";
    public static final String x = "cn.jpush.android.EXTRA";
    public static final String h_2 = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String r = "cn.jpush.android.MSG_ID";
    public static final String F = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String a_3 = "cn.jpush.android.intent.CONNECTION";
    public static final String l_2 = "cn.jpush.android.CONNECTION_CHANGE";

    /** The alias last set; an empty string clears it. */
    public static String alias;

    /** Debug mode. */
    public static void a(boolean debug) {
    }

    /** Starts the push service. */
    public static void a(Context context) {
    }

    /** Reports that the notification with this message id was opened. */
    public static void a(Context context, String messageId) {
    }

    /** Sets the alias and tags, and answers the callback with 0 (success). */
    public static void a(Context context, String name, Set tags, h callback) {
        alias = name;
        if (callback != null) {
            callback.a(0, name, tags);
        }
    }
}
