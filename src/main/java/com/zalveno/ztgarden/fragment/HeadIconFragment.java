/*
 * Shows one head image in its own layout, loaded through the shared ImageLoader from the photo URL
 * kept in the preferences helper.
 */
package com.zalveno.ztgarden.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;

/**
 * The second tab of the enrollment application screen: the head icon of the profile, as the
 * first tab last saved it.
 */
public class HeadIconFragment extends TitleBarFragment {

    public static final String FRAGMENT_TAG = "HeadIconFragment";

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_head_icon, container, false);
        // The default man's head shows while loading, for an empty URI and on failure, so the view
        // is not left blank. Images are cached in memory, so showing the same URL again can skip
        // the download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man)
                .showImageForEmptyUri(R.mipmap.head_man)
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(true)
                .build();
        // The URL is read from preferences each time the view is built, so a photo saved after the
        // last build appears on the next one.
        ImageLoader.getInstance().displayImage(helper.getString(PrefKeys.photo, ""),
                (ImageView) view.findViewById(R.id.iv_head_icon), options);
        return view;
    }
}
