/*
 * Supplies the drop-down panels of a filter menu: each tab title comes from labels, and getView
 * builds a fresh single-choice list for tabs 0 to 3. A tap in any list writes the chosen text, a
 * tab index and sometimes a typeId into the FilterState singleton, then calls notifyFilterChanged.
 * That call always signals the listener with the same fixed arguments, so the listener learns
 * nothing from the call itself and must read FilterState to see what was picked. Each panel lists
 * fixed strings, and only some of them map to a typeId.
 */
package com.zalveno.ztgarden.fragment.enrollment.adapter2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.kris.filter.typeview.SingleGridView;
import com.kris.filter.typeview.SingleListView;
import com.kris.filter.view.FilterCheckedTextView;
import com.zalveno.ztgarden.R;

import java.util.ArrayList;
import java.util.List;

public class FilterViewAdapter implements com.kris.filter.adapter.MenuAdapter {

    private final Context context;
    private String[] labels;
    private com.kris.filter.interfaces.OnFilterDoneListener filterGroup;

    /**
     * labels is kept as given and its length sets the number of tabs; filterGroup may be null, in
     * which case taps only update FilterState.
     */
    public FilterViewAdapter(Context context, String[] labels, com.kris.filter.interfaces.OnFilterDoneListener filterGroup) {
        this.context = context;
        this.labels = labels;
        this.filterGroup = filterGroup;
    }

    @Override
    public int getMenuCount() {
        // One tab per label; with more than four labels, the extra tabs get whatever getView
        // returns for positions past 3.
        return labels.length;
    }

    @Override
    public String getMenuTitle(int position){
        return labels[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // The style tab (3) gets 0. Every other tab gets what UIUtil.dp returns for 240.
        return position == 3 ? 0 : com.kris.filter.util.UIUtil.dp(context, 240);
    }

    @Override
    public View getView(int position, FrameLayout root) {
        // v starts as the root's child at this position but is replaced by a newly built panel for
        // positions 0 to 3 on every call, so only other positions return that child, and
        // getChildAt gives null when the root has none there.
        View v = root.getChildAt(position);
        switch (position) {
            case 0:
                v = createSortList();
                break;
            case 1:
                v = createTypeList();
                break;
            case 2:
                v = createColorList();
                break;
            case 3:
                v = createStyleList();//风格
                break;
        }
        return v;
    }

    /** 选项的年龄段 */
    private View createAgeGrid() {
        SingleGridView gridView = new SingleGridView<String>(context)
                .adapter(new com.kris.filter.adapter.SimpleTextAdapter(null, context) {
                    @Override
                    public String provideText(Object o) {
                        return getItemText((String) o);
                    }

                    public String getItemText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ft) {
                        // Grid cells get 3 dp padding above and below with centered text.
                        ft.setPadding(0, com.kris.filter.util.UIUtil.dp(context, 3), 0, com.kris.filter.util.UIUtil.dp(context, 3));
                        ft.setGravity(Gravity.CENTER);
                        ft.setBackgroundResource(R.drawable.selector_filter_left);
                    }
                }).onItemClick(new com.kris.filter.interfaces.OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String clickedItem) {
                        // The age grid writes tab index 0, the same index the sort panel writes.
                        FilterState.getInstance().age = clickedItem;
                        FilterState.getInstance().tabIndex = 0;
                        FilterState.getInstance().selectedText = clickedItem;
                        notifyFilterChanged();
                    }
                });
        // i runs from 20 while i < 39, so the grid lists the 19 ages 20 to 38.
        List<String> ages = new ArrayList<>();
        for (int i=20;i<39;i++) {
            ages.add(String.valueOf(i));
        }
        gridView.setList(ages, -1);
        return gridView;
    }

    /** 选项的风格 */
    private View createStyleList() {
        SingleListView listView = new SingleListView<String>(context)
                .adapter(new com.kris.filter.adapter.SimpleTextAdapter(null, context) {
                    @Override
                    public String provideText(Object o) {
                        return getItemText((String) o);
                    }

                    public String getItemText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ft) {
                        // 15 dp padding on the left, top and bottom, none on the right; the sort,
                        // type and color panels use the same padding.
                        int padding = com.kris.filter.util.UIUtil.dp(context, 15);
                        ft.setPadding(padding, padding, 0, padding);
                    }
                }).onItemClick(new com.kris.filter.interfaces.OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String value) {
                        FilterState.getInstance().selectedValue = value;
                        // The style panel writes tab index 3.
                        FilterState.getInstance().tabIndex = 3;
                        FilterState.getInstance().selectedText = value;
                        // "不限" sets typeId "4" and "温馨" sets "179"; any other text would leave the
                        // previous typeId, but these are the only two entries listed.
                        if( "不限".equals(value) ) {
                            FilterState.getInstance().typeId = "4";
                        } else if( "温馨".equals(value) ) {
                            FilterState.getInstance().typeId = "179";
                        }

                        notifyFilterChanged();
                    }
                });
        List<String> sorts = new ArrayList<>();
        sorts.add("不限");
        sorts.add("温馨");
        listView.setList(sorts,-1);
        return listView;
    }

    /** 排序 */
    private View createSortList(){
        SingleListView listView = new SingleListView<String>(context)
                .adapter(new com.kris.filter.adapter.SimpleTextAdapter(null, context) {
                    @Override
                    public String provideText(Object o) {
                        return getItemText((String) o);
                    }

                    public String getItemText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ft) {
                        int padding = com.kris.filter.util.UIUtil.dp(context, 15);
                        ft.setPadding(padding, padding, 0, padding);
                    }
                }).onItemClick(new com.kris.filter.interfaces.OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String value) {
                        FilterState.getInstance().selectedValue = value;
                        FilterState.getInstance().tabIndex = 0;       //排序
                        FilterState.getInstance().selectedText = value;
                        // The sort panel lists only "不限", so every tap here sets typeId "4".
                        if( "不限".equals(value) ) {
                            FilterState.getInstance().typeId = "4";
                        }
                        notifyFilterChanged();
                    }
                });
        List<String> sorts = new ArrayList<>();
        sorts.add("不限");
        listView.setList(sorts,-1);
        return listView;
    }

    /** 类型 */
    private View createTypeList(){
        SingleListView listView = new SingleListView<String>(context)
                .adapter(new com.kris.filter.adapter.SimpleTextAdapter(null, context) {
                    @Override
                    public String provideText(Object o) {
                        return getItemText((String) o);
                    }

                    public String getItemText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ft) {
                        int padding = com.kris.filter.util.UIUtil.dp(context, 15);
                        ft.setPadding(padding, padding, 0, padding);
                    }
                }).onItemClick(new com.kris.filter.interfaces.OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String value) {
                        FilterState.getInstance().selectedValue = value;
                        // The type panel writes tab index 1 and, with its single "不限" entry,
                        // always sets typeId "4".
                        FilterState.getInstance().tabIndex = 1;
                        FilterState.getInstance().selectedText = value;
                        if( "不限".equals(value) ) {
                            FilterState.getInstance().typeId = "4";
                        }
                        notifyFilterChanged();
                    }
                });
        List<String> sorts = new ArrayList<>();
        sorts.add("不限");
        listView.setList(sorts,-1);
        return listView;
    }

    /** 颜色 */
    private View createColorList(){
        SingleListView listView = new SingleListView<String>(context)
                .adapter(new com.kris.filter.adapter.SimpleTextAdapter(null, context) {
                    @Override
                    public String provideText(Object o) {
                        return getItemText((String) o);
                    }

                    public String getItemText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ft) {
                        int padding = com.kris.filter.util.UIUtil.dp(context, 15);
                        ft.setPadding(padding, padding, 0, padding);
                    }
                }).onItemClick(new com.kris.filter.interfaces.OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String value) {
                        FilterState.getInstance().selectedValue = value;
                        // The color panel writes tab index 2.
                        FilterState.getInstance().tabIndex = 2;
                        FilterState.getInstance().selectedText = value;
                        if( "不限".equals(value) ) {
                            FilterState.getInstance().typeId = "4";
                        } else if( "红色".equals(value) ) {
                            FilterState.getInstance().typeId = "179";
                        }
                        notifyFilterChanged();
                    }
                });
        List<String> sorts = new ArrayList<>();
        sorts.add("不限");
        sorts.add("红色");
        listView.setList(sorts,-1);

        return listView;
    }

    private void notifyFilterChanged() {
        if (filterGroup != null) {
            // The arguments are always 0, "" and "", whatever was chosen; the choice itself
            // travels only through FilterState.
            filterGroup.onFilterDone(0,"","");
        }
    }
}
