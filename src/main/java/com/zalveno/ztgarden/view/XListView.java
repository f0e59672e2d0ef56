/*
 * The header's content height holds the pull state. While the list is at its top, a downward pull
 * sets that height to half the distance pulled. On release the header either stays at the
 * threshold while onRefresh runs, or collapses. A tap on the footer calls onLoadMore. Callers must
 * call stopRefresh or stopLoadMore when their load ends, since until then further refreshes or
 * loads are blocked.
 */
package com.zalveno.ztgarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * A list that reloads when pulled down past its top, and loads the next page when its footer is
 * tapped. Its header always takes the first position, so the adapter's rows start at 1.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewListener listener;
    private final View header;
    /**
     * Only this inner view's height changes; the header view itself stays in the list at position
     * 0.
     */
    private final View headerContent;
    private final TextView headerText;
    private final TextView headerTime;
    private final View footer;
    private final TextView footerText;
    /**
     * Pull-to-refresh is on by default; loading more stays off until setPullLoadEnable(true).
     */
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    /**
     * The raw y of the current press, set back to -1 when a gesture ends.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerText = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The header starts collapsed, so an unpulled list shows no gap.
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerText = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first setAdapter, so later calls add no second footer;
        // it goes in before the adapter is set, which older Android versions require for footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // A hidden footer text leaves nothing to tap, so no load can start; the text is reset in
        // case it still read as loading.
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerText.setText(R.string.xlistview_footer_more);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        // Clearing refreshing allows the next pull, and the header collapses.
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText(R.string.xlistview_footer_more);
    }

    private void startLoadMore() {
        // A tap while a load runs, while loading is disabled, or with no listener does nothing.
        if (loadEnabled && !loading && listener != null) {
            loading = true;
            footerText.setText(R.string.xlistview_loading);
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, which do not shift as the list itself scrolls.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the press, not from the last move. A 300 px pull makes a 150 px
                // header; at density 2 the threshold is 120, so the hint says ready.
                float pulled = ev.getRawY() - lastY;
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    setHeaderHeight((int) (pulled / 2));
                    headerText.setText(pulled / 2 > threshold() ? R.string.xlistview_header_ready : R.string.xlistview_header_pull);
                    // Consuming the move without passing it on keeps the list from scrolling while
                    // the header stretches.
                    return true;
                }
                break;
            default:
                // Any other action, UP and CANCEL included, ends the pull: past the threshold the
                // header locks at threshold height and onRefresh runs; otherwise it collapses,
                // unless a refresh is already holding it open.
                if (refreshEnabled && !refreshing && headerContent.getLayoutParams().height > threshold()) {
                    refreshing = true;
                    setHeaderHeight(threshold());
                    headerText.setText(R.string.xlistview_loading);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                lastY = -1;
                break;
        }
        // Every event not consumed above also reaches ListView, so taps and scrolling keep
        // working.
        return super.onTouchEvent(ev);
    }

    private int threshold() {
        // 60 dp in pixels, e.g. 120 at density 2; both the ready hint and the locked header height
        // use it.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }
}
