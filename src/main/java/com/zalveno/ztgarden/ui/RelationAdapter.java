/*
 * Shows a list of relationship maps in a RecyclerView, one relationship_item row per map with its
 * relationshipName as the text. The adapter keeps the caller's list itself rather than a copy, so
 * the row count and text follow that list once the adapter is notified of changes. Each view
 * holder gets the adapter's click listener when created, and a tap reports the row's view and
 * layout position.
 */
package com.zalveno.ztgarden.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.ArrayList;
import java.util.Map;

public class RelationAdapter extends RecyclerView.Adapter {

    protected Context context;
    private ArrayList<Map> relationships;
    /**
     * Held per instance and handed to the view holders this adapter creates, so each list reports
     * clicks to its own listener.
     */
    private OnItemClickListener listener;
    private String relationType;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter makes comes from inflateViewHolder.
        bindRelationship((RelationshipViewHolder) holder, position);
    }

    public RelationAdapter(Context context, ArrayList<Map> relationshipNames, OnItemClickListener listener,String relationType) {
        this.context = context;
        this.relationships = relationshipNames;
        this.listener = listener;
        this.relationType = relationType;

    }

    public RelationshipViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the row's layout parameters are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.relationship_item, parent, false);
        RelationshipViewHolder holder = new RelationshipViewHolder(v);
        holder.listener = listener;
        return holder;
    }

    public void bindRelationship(RelationshipViewHolder holder, int position) {
        // The name is read by key from the map at this position, which lies between 0 and
        // getItemCount() minus one.
        String relationshipName = MapUtils.getString(relationships.get(position), "relationshipName");
        final String relationshipID = MapUtils.getString(relationships.get(position), "relationshipID");
        holder.nameView.setText(relationshipName);
    }

    @Override
    public int getItemCount() {
        return relationships.size();
    }

    public static class RelationshipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private LinearLayout container;
        private OnItemClickListener listener;

        public RelationshipViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_relationShip);
            container = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while changes are pending.
            listener.onItemClick(v, getLayoutPosition());
        }
    }
}
