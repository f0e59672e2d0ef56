package com.kris.filter.interfaces;

/**
 * Stand-in for the drop-down filter menu's answer once a filter is chosen (baiiu DropDownMenu).
 */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
