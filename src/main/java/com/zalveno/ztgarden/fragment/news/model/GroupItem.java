package com.zalveno.ztgarden.fragment.news.model;

/**
 * A chat group as the app server describes it: id, name, photo and type.
 */
public class GroupItem {
    private final String id;
    private final String name;
    private final String photo;
    private final String type;

    public GroupItem(String id, String name, String photo, String type) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
