/*
 * Holds one popup list entry: the text a row shows and an integer position, both set in the
 * constructor and changeable through setters; the adapter reads only the text.
 */
package com.zalveno.ztgarden.popwindow.list;

public class ListItem {
    private String text;
    private int position;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ListItem(String text, int position) {
        this.text = text;
        this.position = position;
    }
}
