/*
 * Shows a list item's detail page by loading the item's "htmlurl" into a WebView. start puts the
 * whole item map and a "from" tag into the intent; onCreate reads the map back and loads its
 * address.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 详情: the page of a list item (a daily homework, "from" "homework"), its "htmlurl" shown in a
 * WebView.
 */
public class NewsDetailActivity extends CommonActivity {

    /**
     * The map must also be Serializable, such as a HashMap from the JSON parser, or the cast
     * throws.
     */
    public static void start(Context context, Map data, String from) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setTitleText(getString(R.string.home_Details));
        // The item comes back as the map that start stored under "data".
        Map data = (Map) getIntent().getSerializableExtra("data");
        ((WebView) findViewById(R.id.wv_news_detail)).loadUrl(MapUtils.getString(data, "htmlurl"));
    }
}
