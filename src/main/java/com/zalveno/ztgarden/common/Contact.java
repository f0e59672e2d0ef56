package com.zalveno.ztgarden.common;

import java.util.List;
import java.util.Map;

/**
 * A kid of the address book, with the pinyin its list is sorted and indexed by and the parents
 * that can be called.
 */
public class Contact {
    private String name;
    private String pinyin;
    private String initials;
    private String photoUrl;
    private List<Map> relationshipList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public List<Map> getRelationshipList() {
        return relationshipList;
    }

    public void setRelationshipList(List<Map> relationshipList) {
        this.relationshipList = relationshipList;
    }
}
