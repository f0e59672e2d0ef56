/*
 * Pages through a list of photo addresses with a ViewPager, one full ImageView per page. start
 * packs the tapped index and the addresses into the intent; onCreate unpacks them, opens the pager
 * at that index and keeps the title as "page/total". Pages are made and dropped by the adapter as
 * the pager asks, each loaded through Glide from the address ImageUrlHelper builds.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.common.ImageUrlHelper;

import java.util.ArrayList;

/**
 * The photos of a post, one a page, opened at the one tapped; the title counts them, e.g. "2/5".
 */
public class ImageDetailGalleryActivity extends CommonActivity {
    private ArrayList<String> urls;

    /**
     * Copies urls into a new ArrayList because putStringArrayListExtra takes only an ArrayList, so
     * any List can be passed.
     */
    public static void start(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImageDetailGalleryActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_gallery);
        urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so the second of five photos reads "2/5".
                setTitleText((position + 1) + "/" + urls.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // The page-change listener only hears of changes, so the starting page's title is set here
        // as well; opening at index 0 would otherwise leave no count.
        setTitleText((position + 1) + "/" + urls.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view belongs to a
            // page exactly when it is that object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // Glide is tied to this activity, so loads stop with the screen; the stored string is
            // passed through ImageUrlHelper to get the address to load.
            Glide.with(ImageDetailGalleryActivity.this).load(ImageUrlHelper.getImageUrl(urls.get(position))).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages scrolled out of the pager's range are removed here, so only the few near the
            // current page hold views.
            container.removeView((View) object);
        }
    }
}
