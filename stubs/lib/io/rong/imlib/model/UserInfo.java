package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for a RongCloud IM user as the app provides it: id, name and picture.
 */
public class UserInfo {

    private final String id;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getName() {
        return name;
    }
}
