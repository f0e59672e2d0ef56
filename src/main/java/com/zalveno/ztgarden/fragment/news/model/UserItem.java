package com.zalveno.ztgarden.fragment.news.model;

/**
 * A chat user as the app server describes it: id, name and photo.
 */
public class UserItem {
    private final String userId;
    private final String name;
    private final String photo;

    public UserItem(String userId, String name, String photo) {
        this.userId = userId;
        this.name = name;
        this.photo = photo;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
