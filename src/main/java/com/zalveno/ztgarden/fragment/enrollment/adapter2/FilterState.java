package com.zalveno.ztgarden.fragment.enrollment.adapter2;

/**
 * The template filter's current choice, shared by the filter menu and the screen that reads it.
 */
public class FilterState {

    private static final FilterState INSTANCE = new FilterState();

    public String age;
    public int tabIndex;
    public String selectedText;
    public String selectedValue;
    public String typeId;

    public static FilterState getInstance() {
        return INSTANCE;
    }
}
