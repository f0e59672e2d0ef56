/*
 * Shows a list of SignupItem in a RecyclerView, drawing neighbouring entries that share a
 * getTitle() value as one group. The first row of a group shows a header with the formatted day
 * and getDate() text. Each row's background and the placement of its divider depend on whether the
 * row opens, continues, ends or alone makes up its group. Only adjacent rows are compared, so
 * equal titles that are not next to each other form separate groups.
 */
package com.zalveno.ztgarden.fragment.signup.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.kidonline.ItemClickListener;
import com.zalveno.ztgarden.fragment.signup.model.SignupItem;
import com.zalveno.ztgarden.util.DensityUtil;

import java.util.List;

public class SignupAdapter extends RecyclerView.Adapter {
    private static ItemClickListener sharedView;
    private Context context;
    /**
     * Kept as the caller's list reference; getItemCount and bind read it directly.
     */
    private List<SignupItem> items;

    public SignupAdapter(Context context, List<SignupItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, and the row is inflated with attachToRoot false because
        // RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tiemview, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ItemViewHolder) viewHolder).bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SignupItem item;
        private View divider;
        private TextView dateText;
        private TextView titleText;
        private TextView timeText;
        private RelativeLayout titleLayout;
        private int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            divider = itemView.findViewById(R.id.v_line);
            dateText = (TextView) itemView.findViewById(R.id.txt_date_time);
            titleText = (TextView) itemView.findViewById(R.id.txt_date_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);


        }

        /**
         * Traced with titles [A, A, A, B]: row 0 gets a header and bgtop, row 1 gets bgcenter, row
         * 2 gets bgbot, and row 3 gets a header and bgfirst. Holders are recycled, so every branch
         * sets the background, the margins and both alignment rules. That resets whatever the
         * holder showed last.
         */
        public void bind(final int position) {
            this.position = position;
            item = items.get(position);

            // This is the divider's own params object, changed in place and assigned back at the
            // end of bind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();

            // Position 0 always opens a group and shows the header. Only this position gets a 15dp
            // top margin on the divider; all others use 0dp.
            if (position == 0) {     //第一个显示标题
                // The size check keeps items.get(1) in range when the list has a single entry. A
                // single entry is drawn as a lone group with bgfirst.
                if (items.size() >= 2) {
                    if (!item.getTitle().equals(items.get(position + 1).getTitle())) {    //只有一个的时候   -0-0
                        titleText.setBackgroundResource(R.drawable.message_sys_bgfirst);
                        layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 15.0F), 0, 0);
                    } else {
                        titleText.setBackgroundResource(R.drawable.message_sys_bgtop);
                        layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 15.0F), 0, 0);
                    }
                } else {
                    titleText.setBackgroundResource(R.drawable.message_sys_bgfirst);
                    layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 15.0F), 0, 0);
                }
                titleLayout.setVisibility(View.VISIBLE);
                dateText.setText(DateFormatter.formatDate("yyyy-MM-dd", item.getTitle()));
                timeText.setText(item.getDate());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_title);
            } else if (position < items.size() - 1) {   //中间一部分
                // A row with the same title as the row above continues that group, so its header
                // is hidden with GONE. The divider is then aligned to txt_date_title alone.
                if (item.getTitle().equals(items.get(position - 1).getTitle())) {    //不是第一个的时候  -0-0-0
                    // If the next title also matches, the row sits inside the group and gets
                    // bgcenter; otherwise it closes the group and gets bgbot.
                    if (item.getTitle().equals(items.get(position + 1).getTitle())) {    //中间的时候  -0-0-0
                        titleLayout.setVisibility(View.GONE);
                        layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 0.0F), 0, 0);
                        titleText.setBackgroundResource(R.drawable.message_sys_bgcenter);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.txt_date_title);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_title);
                    } else {   //结尾  -0-0-0
                        titleLayout.setVisibility(View.GONE);
                        layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 0.0F), 0, 0);
                        titleText.setBackgroundResource(R.drawable.message_sys_bgbot);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.txt_date_title);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_title);
                    }
                } else {   //-0-0-0
                    if (!item.getTitle().equals(items.get(position + 1).getTitle())) {    //只有一个的时候  -0-0-0
                        titleText.setBackgroundResource(R.drawable.message_sys_bgfirst);
                    } else {     //第一个
                        titleText.setBackgroundResource(R.drawable.message_sys_bgtop);
                    }
                    layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 0.0F), 0, 0);
                    titleLayout.setVisibility(View.VISIBLE);
                    dateText.setText(DateFormatter.formatDate("yyyy-MM-dd", item.getTitle()));
                    timeText.setText(item.getDate());
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_title);
                }
            } else {   //最后一组的最后一个 -0-0-0
                if (!item.getTitle().equals(items.get(position - 1).getTitle())) {    //只有一个的时候   -0-0-0
                    titleText.setBackgroundResource(R.drawable.message_sys_bgfirst);
                    titleLayout.setVisibility(View.VISIBLE);
                    dateText.setText(DateFormatter.formatDate("yyyy-MM-dd", item.getTitle()));
                    timeText.setText(item.getDate());
                    layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 0.0F), 0, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_title);
                } else {   //结尾  -0-0-0
                    // The day and date texts are still set here, but the header that holds them is
                    // GONE.
                    titleLayout.setVisibility(View.GONE);
                    titleText.setBackgroundResource(R.drawable.message_sys_bgbot);
                    dateText.setText(DateFormatter.formatDate("yyyy-MM-dd", item.getTitle()));
                    timeText.setText(item.getDate());
                    layoutParams.setMargins(DensityUtil.dp2px(divider.getContext(), 20.0F), DensityUtil.dp2px(divider.getContext(), 0.0F), 0, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.txt_date_title);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_title);
                }
            }

            // Assigning the params back makes the divider take the new margins and rules when it
            // is next laid out.
            divider.setLayoutParams(layoutParams);
            // Every row shows its own getTime() text, while the header texts carry the group's
            // values.
            titleText.setText(item.getTime());
        }
    }


}
