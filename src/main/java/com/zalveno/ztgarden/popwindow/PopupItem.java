/*
 * Holds one row's text, its type, which sets its color and container, and an optional click
 * listener; PopupBuilder reads the three package-private fields.
 */
package com.zalveno.ztgarden.popwindow;

/**
 * One choice of a PopupDialog.
 */
public class PopupItem {

    public enum ItemType {
        Normal, Warning, Cancel
    }

    public interface ItemClickListener {
        void onClick();
    }

    final String text;
    final ItemType type;
    final ItemClickListener listener;

    /**
     * With no listener, tapping the row only closes the sheet.
     */
    public PopupItem(String text, ItemType type) {
        this(text, type, null);
    }

    public PopupItem(String text, ItemType type, ItemClickListener listener) {
        this.text = text;
        this.type = type;
        this.listener = listener;
    }
}
