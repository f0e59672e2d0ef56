package com.kris.filter.interfaces;

/**
 * Stand-in for the drop-down filter menu's answer to a tapped item (baiiu DropDownMenu).
 */
public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
