/*
 * Stand-in for the JPush push SDK's alias-and-tags callback. Not the real SDK.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int errorCode, String alias, Set<String> tags);
}
