package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's answer to setting an alias and tags (code 0 = set).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
