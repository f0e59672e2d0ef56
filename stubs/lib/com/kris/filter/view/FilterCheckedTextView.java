package com.kris.filter.view;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * Stand-in for the drop-down filter menu's item view (baiiu DropDownMenu): a checkable text.
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        super(context);
    }
}
