/*
 * Stand-in for the JPush push SDK's alias-and-tags callback, under the shrunk name the app
 * calls. Not the real SDK.
 */
package cn.jpush.android.b;

import java.util.Set;

public interface h {
    void a(int errorCode, String alias, Set tags);
}
