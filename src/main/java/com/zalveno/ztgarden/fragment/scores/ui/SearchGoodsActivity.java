/*
 * Searches the points-store goods by name: it reuses the parent's loading and list but uses a
 * layout with a text field, and every text change refilters the loaded goods into the adapter.
 */
package com.zalveno.ztgarden.fragment.scores.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索: the store's goods whose name holds the typed text.
 */
public class SearchGoodsActivity extends ScoresStoreActivity {

    private EditText et_search;

    @Override
    public void initView() {
        // super.initView is not called, so the parent's layout and its tv_search listener are not
        // set up here; initList still builds the list and adapter on this layout.
        setContentView(R.layout.activity_search_goods);
        setTitleText(getString(R.string.search_goods_title));
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showGoods();
            }
        });
        initList();
    }

    @Override
    protected void showGoods() {
        String keyword = et_search.getText().toString().trim();
        List<Map> found = new ArrayList<Map>();
        for (Map goods : goodsList) {
            // A blank keyword, including one of only spaces after trim, matches nothing, so the
            // list stays empty until text is typed; matching is a substring test, e.g. "笔" matches
            // "铅笔".
            if (!"".equals(keyword) && MapUtils.getString(goods, "goodsName").contains(keyword)) {
                found.add(goods);
            }
        }
        adapter.setData(found);
        adapter.notifyDataSetChanged();
    }
}
