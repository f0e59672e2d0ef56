/*
 * Callback for a tapped row, given the row's view and its position.
 */
package com.zalveno.ztgarden.ui;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
