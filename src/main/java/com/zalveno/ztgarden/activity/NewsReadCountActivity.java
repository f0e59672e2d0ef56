/*
 * Lists the names of those who have read a notice and counts them in the title. The readers'
 * answer arrives whole in the "map" extra; each row of its "data" list gives a "Name".
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阅读人数: who has read a notice. The "map" extra is the notice's readers answer, whose "data"
 * rows carry each reader's "Name".
 */
public class NewsReadCountActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_read_count);
        Map map = (Map) getIntent().getSerializableExtra("map");
        List<String> names = new ArrayList<String>();
        // A missing map or a "data" that isn't a list leaves names empty, so the title shows 0 and
        // the list is blank.
        if (map != null && map.get("data") instanceof List) {
            for (Object reader : (List) map.get("data")) {
                names.add(MapUtils.getString((Map) reader, "Name"));
            }
        }
        // Three readers give the read-count string, a space and "3".
        setTitleText(getString(R.string.read_count) + " " + names.size());
        ((ListView) findViewById(R.id.lv_read_count)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
