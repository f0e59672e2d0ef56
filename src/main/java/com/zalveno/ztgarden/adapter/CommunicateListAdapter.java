/*
 * Shows contacts in a list grouped under first-letter headers, and a tap on a row expands it into
 * a nested list of that contact's related people, each with call and message buttons. The outer
 * adapter builds each row from a Contact and shows the letter header only on the first contact
 * with that initial, found by findLetterPosition. The inner ParentContactAdapter is created on
 * each expansion from the contact's relationship maps, and it uses the outer inflater, image
 * loader and display options. Call and message actions ask for confirmation in a dialog, then
 * start an Android intent through the outer context.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.common.Contact;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class CommunicateListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ParentContactAdapter parentAdapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The inner adapter uses these options too; with memory and disk caching off, nothing is kept
     * between displays, and head_man is shown while loading, for an empty URL and on failure.
     */
    private DisplayImageOptions options;

    /**
     * Held by reference, not copied, and getCount reads its size on every call, so after the
     * caller changes this list it must call notifyDataSetChanged.
     */
    private List<Contact> contacts;
    private Context context;

    public CommunicateListAdapter(Context context, List<Contact> contacts){
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man) // resource or drawable
                .showImageForEmptyUri(R.mipmap.head_man) // resource or drawable
                .showImageOnFail(R.mipmap.head_man) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay tied to one contact when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Contact contact = contacts.get(position);

        final CommunicateViewHolder viewHolder = new CommunicateViewHolder();
        // A new row is inflated on every call and convertView is ignored, so each bound row starts
        // collapsed with the icon_more arrow and gets its own holder and listener; with a null
        // parent the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.communicate_list_item, null);
        viewHolder.tagView = (TextView) view.findViewById(R.id.tv_lv_item_tag);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_lv_item_name);
        viewHolder.headView = (CircleImageView) view.findViewById(R.id.iv_lv_item_head);
        viewHolder.expandIcon = (ImageView) view.findViewById(R.id.iv_expand);
        viewHolder.kidLayout = (RelativeLayout) view.findViewById(R.id.rl_kid_layout);
        viewHolder.kidLayout.setTag(position);
        viewHolder.dividerView = (ImageView) view.findViewById(R.id.communicate_line);
        viewHolder.contactContainer = (LinearLayout) view.findViewById(R.id.ll_parent_contact);
        viewHolder.contactList = (ListView) view.findViewById(R.id.parent_contact_list);

        view.setTag(viewHolder);
        // Reads back the same holder object as viewHolder, which the click listener below
        // captures.
        CommunicateViewHolder holder = (CommunicateViewHolder) view.getTag();

        // The header shows only on the first row whose initial matches, e.g. pinyins "an", "bo",
        // "bai" give row 1 a "B" header and hide it on row 2, because findLetterPosition('b')
        // returns 1, not 2.
        if (position == findLetterPosition(contact.getPinyin().charAt(0))){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(String.valueOf(contact.getPinyin().toUpperCase().charAt(0)));
        }else{
            holder.tagView.setVisibility(View.GONE);
        }
        // Concatenating with "" turns a null photo URL into the text "null" before it reaches the
        // loader.
        imageLoader.displayImage(""+contact.getPhotoUrl(), holder.headView, options);
        holder.nameView.setText(contact.getName());
        holder.expandIcon.setImageResource(R.mipmap.icon_more);
        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was set to this row's position when the row was bound, so pos equals
                // position here.
                int pos = (int)view.getTag();
                // Each row expands or collapses by its own state.
                if (viewHolder.contactContainer.getVisibility() != View.VISIBLE){
                    List<Map> ontCotacts = contacts.get(pos).getRelationshipList();
                    // With no parent contacts the icon still changes, but nothing is shown.
                    if (ontCotacts != null && ontCotacts.size() > 0){
                        viewHolder.dividerView.setVisibility(View.VISIBLE);
                        viewHolder.contactContainer.setVisibility(View.VISIBLE);
                        viewHolder.contactList.setVisibility(View.VISIBLE);
                        // A new inner adapter is built on every expansion and stored in the one
                        // shared field, so the field refers only to the most recently expanded
                        // row's adapter.
                        parentAdapter = new ParentContactAdapter(context);
                        parentAdapter.setData(ontCotacts);
                        viewHolder.contactList.setAdapter(parentAdapter);
                    }
                    viewHolder.expandIcon.setImageResource(R.mipmap.icon_more_2);
                }else{
                    // Collapsing hides the divider and container but leaves the inner list's own
                    // visibility as it is; the list is hidden along with its container and set
                    // visible again on the next expansion.
                    viewHolder.dividerView.setVisibility(View.GONE);
                    viewHolder.contactContainer.setVisibility(View.GONE);
                    viewHolder.expandIcon.setImageResource(R.mipmap.icon_more);
                }
            }
        });
        return view;
    }

    /**
     * Scans from the start and returns the index of the first contact whose pinyin begins with fl,
     * or -1 if none does; the char is compared as an int and the match is case-sensitive, so "a"
     * and "A" initials form separate groups although both headers display as "A". Each call costs
     * a full pass in the worst case.
     */
    public int findLetterPosition(int fl) {

        for (int i=0;i<contacts.size();i++){
            if (contacts.get(i).getPinyin().charAt(0) == fl){
                return i;
            }
        }

        return -1;
    }

    class CommunicateViewHolder{
        TextView tagView;
        CircleImageView headView;
        TextView nameView;
        ImageView expandIcon;
        RelativeLayout kidLayout;
        ImageView dividerView;
        LinearLayout contactContainer;
        ListView contactList;
    }

    /**
     * Binds one relationship map per row to a head image, a name and a mobile number; dataList and
     * setData come from BaseListAdapter.
     */
    class ParentContactAdapter extends BaseListAdapter{

        public ParentContactAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ParentContactViewHolder viewHolder = null;

            // Rows are recycled here, unlike the outer list, so anything set per row, such as the
            // tags and listeners below, must be set again on every bind.
            if (convertView == null){
                viewHolder = new ParentContactViewHolder();

                convertView = inflater.inflate(R.layout.parent_contact_list_item, null);
                viewHolder.headView = (ImageView) convertView.findViewById(R.id.iv_lv_item_head);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                viewHolder.telView = (TextView) convertView.findViewById(R.id.tv_lv_item_tel);
                viewHolder.callView = (ImageView) convertView.findViewById(R.id.iv_tel);
                viewHolder.messageView = (ImageView) convertView.findViewById(R.id.iv_message);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ParentContactViewHolder) convertView.getTag();
            }
            // The click handlers read the row's position from these tags, set on every bind.
            viewHolder.callView.setTag(position);
            viewHolder.messageView.setTag(position);

            // The maps are read by the keys "photoUrl", "name" and "mobile"; the same "name" and
            // "mobile" entries feed the dialogs and intents below.
            String headUrl = MapUtils.getString(dataList.get(position), "photoUrl");
            imageLoader.displayImage(""+headUrl,viewHolder.headView,options);

            viewHolder.nameView.setText(MapUtils.getString(dataList.get(position), "name"));
            viewHolder.telView.setText(MapUtils.getString(dataList.get(position), "mobile"));

            viewHolder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read when the user clicks, not when the row is bound, so a
                    // recycled view dials the row it shows now.
                    final int pos = (int)view.getTag();
                    final ConfirmDialog confirmDialog = new ConfirmDialog(CommunicateListAdapter.this.context);
                    confirmDialog.setMessage("确定拨打"+dataList.get(pos).get("name")+"的电话?");
                    // The dialog is shown before its listener is attached; ok() runs only when the
                    // user confirms.
                    confirmDialog.dialog.show();
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void ok() {
                            Intent intent = new Intent();
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // and Android only allows it with the CALL_PHONE permission.
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+dataList.get(pos).get("mobile")));
                            CommunicateListAdapter.this.context.startActivity(intent);
                        }
                    });

                }
            });

            viewHolder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int pos = (int)view.getTag();
                    final ConfirmDialog confirmDialog = new ConfirmDialog(CommunicateListAdapter.this.context);
                    confirmDialog.setMessage("确定给"+dataList.get(pos).get("name")+"发送短信?");
                    confirmDialog.dialog.show();
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void ok() {
                            // SENDTO with an smsto: URI opens a messaging app with the mobile
                            // number already filled in as the recipient.
                            Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"+dataList.get(pos).get("mobile")));
                            CommunicateListAdapter.this.context.startActivity(intent);
                        }
                    });

                }
            });
            return convertView;
        }

        class ParentContactViewHolder{
            ImageView headView;
            TextView nameView;
            TextView telView;
            ImageView callView;
            ImageView messageView;
        }
    }
}
