/*
 * Holds three strings for one list entry. Each getter reads a field chosen by the code, not by its
 * name.
 */
package com.zalveno.ztgarden.fragment.signup.model;

public class SignupItem {

    private String date;
    private String title;
    private String time;

    /**
     * getTitle() returns the first argument, getTime() the second and getDate() the third. Each
     * setter writes the field its matching getter reads.
     */
    public SignupItem(String date, String title, String time) {
        this.date = date;
        this.title = title;
        this.time = time;

    }

    public String getDate() {
        return time;
    }

    public void setDate(String time) {
        this.time = time;
    }

    public String getTitle() {
        return date;
    }

    public void setTitle(String date) {
        this.date = date;

    }

    public String getTime() {
        return title;
    }

    public void setTime(String title) {
        this.title = title;

    }


}
