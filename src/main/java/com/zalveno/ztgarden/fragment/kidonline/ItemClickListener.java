/*
 * Callback for a click on a view at a given list position.
 */
package com.zalveno.ztgarden.fragment.kidonline;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
