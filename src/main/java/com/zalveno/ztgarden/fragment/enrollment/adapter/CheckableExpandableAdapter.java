/*
 * Renders a two-level list of plain text rows built in code: group names from
 * ExpandableGroup.name, and children from each ChildItem's song map. Three pieces of state decide
 * what the rows show: selectedPosition colours one group, checkedGroups marks groups, and
 * chosenSong marks the child holding that same map object. Each setter calls notifyDataSetChanged
 * so the list redraws. The constructor takes over the list's group clicks, so the adapter must be
 * built with the list that will show it; the listeners can be set afterwards.
 */
package com.zalveno.ztgarden.fragment.enrollment.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expandable list whose groups carry a check mark. A tap on a group does not expand it by itself:
 * it is reported to the group-click and check listeners, and the check listener decides whether
 * to expand it (setGroupChecked then shows the mark). Each child row is one song, marked when it
 * is the chosen one; a tap on it goes to the list's own child-click listener, so the child
 * listener kept here is not called by the rows.
 */
public class CheckableExpandableAdapter extends BaseExpandableListAdapter {

    public interface OnChildClickListener {
        void onChildClick2(int groupPosition, int childPosition);
    }

    public interface OnGroupClickListener {
        void onGroupClick2(int position);
    }

    public interface OnCheckListener {
        void onCheck(int position);
    }

    private final Context context;
    private final List<ExpandableGroup> groups;
    /**
     * Parallel to groups: entry i holds the children of group i. Both lists must have the same
     * size, or getChildrenCount throws for the extra groups.
     */
    private final List<List<ChildItem>> children;
    /**
     * Holds group positions, so a mark stays on an index, not on a group. Checking a group twice
     * keeps a single entry.
     */
    private final Set<Integer> checkedGroups = new HashSet<>();
    /**
     * -1 means no group is coloured.
     */
    private int selectedPosition = -1;
    /**
     * Matched by reference in getChildView, so an equal but distinct map is not marked.
     */
    private Map chosenSong;
    private OnGroupClickListener groupClickListener;
    private OnCheckListener checkListener;
    private OnChildClickListener childClickListener;

    public CheckableExpandableAdapter(Context context, ExpandableListView listView, List<ExpandableGroup> groups,
                                      List<List<ChildItem>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group-click listener runs before the check listener; either may be null and
                // is then skipped.
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick2(groupPosition);
                }
                if (checkListener != null) {
                    checkListener.onCheck(groupPosition);
                }
                return true;
            }
        });
    }

    public void setGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setItemCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    public void setChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }

    /**
     * Pass -1 to clear the colour.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Pass null to clear the mark from every child.
     */
    public void setChosenSong(Map song) {
        chosenSong = song;
        notifyDataSetChanged();
    }

    public boolean isGroupChecked(int position) {
        return checkedGroups.contains(position);
    }

    /**
     * Only the mark changes; expanding or collapsing is left to the caller.
     */
    public void setGroupChecked(int position, boolean checked) {
        if (checked) {
            checkedGroups.add(position);
        } else {
            // Set has no remove(int), so position is boxed and removed as a value.
            checkedGroups.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id follows the row position,
        // not the item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are bare TextViews. A recycled view is reused only if it is a TextView; otherwise a
        // new row with 16dp start padding is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(16);
        view.setText(groups.get(groupPosition).name);
        // Only the group at selectedPosition gets the main colour; every other group gets the
        // normal text colour.
        view.setTextColor(ContextCompat.getColor(context, groupPosition == selectedPosition ? R.color.main_color : R.color.text_main));
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, isGroupChecked(groupPosition)
                ? R.mipmap.inspection_btn_press : R.mipmap.inspection_btn_default, 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children get 32dp start padding, twice the groups', so they sit indented under their
        // group.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(32);
        Map song = children.get(groupPosition).get(childPosition).song;
        view.setText(MapUtils.getString(song, "musicName"));
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, song == chosenSong
                ? R.mipmap.inspection_btn_press : R.mipmap.inspection_btn_default, 0);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's own child-click listener.
        return true;
    }

    private TextView newRow(int startPaddingDp) {
        // Converts dp to px with truncation. At density 1.5, 12dp becomes 18 px, 16dp becomes 24
        // px and 32dp becomes 48 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setPadding((int) (startPaddingDp * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        return view;
    }
}
