package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalveno.ztgarden.R;

/**
 * A screen that shows one fragment under the title bar: the attendance screens' fragments, which
 * nothing else hosts, each get a subclass that names its title and its fragment.
 */
public abstract class FragmentHostActivity extends CommonActivity {

    protected abstract String title();

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setTitleText(title());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_host_content, newFragment()).commit();
        }
    }
}
