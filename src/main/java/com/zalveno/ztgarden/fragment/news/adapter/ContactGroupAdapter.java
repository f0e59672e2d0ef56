/*
 * Builds an expandable contact list in which each row shows a Contact's avatar and name. Tapping a
 * row opens or closes a nested list of that contact's parents, built from the contact's
 * relationship list. The nested ParentContactAdapter binds each parent map's photo, name and
 * mobile. Its call and message buttons first ask for confirmation in a ConfirmDialog, then start a
 * dial or SMS activity for that mobile number. Both levels share the same inflater, image loader
 * and display options, which the constructor sets up. findPositionByInitial lets a caller jump to
 * the first contact whose pinyin starts with a given letter.
 */
package com.zalveno.ztgarden.fragment.news.adapter;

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
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.common.Contact;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class ContactGroupAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Rows in order; the constructor keeps this reference, so count, getItem and the click handler
	 * all see later changes to the list.
	 */
	private List<Contact> contacts;
	private LayoutInflater inflater;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
  	private DisplayImageOptions displayOptions;

	public ContactGroupAdapter(Context context,List<Contact> contacts){
		this.context =context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
		// These options keep no memory or disk cache, so each bind fetches the photo again. They
		// show the default head image while loading, for an empty URI and on failure.
		displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.head_man)
        .showImageForEmptyUri(R.mipmap.head_man)
        .showImageOnFail(R.mipmap.head_man)
        .cacheInMemory(false)
        .cacheOnDisk(false)
        .considerExifParams(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
        .build();
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the map-based adapters, this returns the real Contact at that position.
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Contact contact = contacts.get(position);
		// A fresh holder and row are built on every call. The expand icon is reset to the closed
		// one, and a row rebuilt after scrolling does not keep any earlier expansion.
		GroupViewHolder holder = new GroupViewHolder();
		convertView = inflater.inflate(R.layout.newgroup_list_item, null);//列表项
		holder.nameText =(TextView) convertView.findViewById(R.id.tv_lv_item_name);//名字
	    holder.avatar =(CircleImageView) convertView.findViewById(R.id.iv_lv_item_head);//头像
	    holder.expandIcon =(ImageView) convertView.findViewById(R.id.iv_expand);//主列表的加号
	    holder.groupRow =(RelativeLayout) convertView.findViewById(R.id.rl_kid_layout);//连着主列表点击切换
	    // The row's position is stored as its tag, so the click handler can find which contact it
	    // belongs to.
	    holder.groupRow.setTag(position);
	    holder.dividerLine =(ImageView) convertView.findViewById(R.id.communicate_line);//主副列表间的分割条
	    holder.contactsLayout =(LinearLayout) convertView.findViewById(R.id.ll_parent_contact);//主副列表
	    holder.contactList =(ListView) convertView.findViewById(R.id.parent_contact_list);//副列表
	    
	    // The holder is set as the tag and read straight back into a final local, which the click
	    // listener below captures.
	    convertView.setTag(holder);
		final GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();
		imageLoader.displayImage(""+contact.getPhotoUrl(), viewHolder.avatar, displayOptions);
		viewHolder.nameText.setText(contact.getName());//名字
		viewHolder.expandIcon.setImageResource(R.mipmap.icon_more);//主列表的加号

		//监听主列表点击事件
		viewHolder.groupRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contact index comes from the tag set on groupRow, not from the getView
				// parameter.
				int position =(int)v.getTag();
				// Each row expands or collapses by its own state.
				if(viewHolder.contactsLayout.getVisibility() != View.VISIBLE){
					List<Map> parents = contacts.get(position).getRelationshipList();
					// A contact with null or empty parents still gets the expanded icon, but no
					// nested list is shown.
					if(parents !=null && parents.size()>0){
						// Expanding shows the divider, the wrapper layout and the nested list;
						// collapsing below hides only the divider and the wrapper.
						viewHolder.dividerLine.setVisibility(View.VISIBLE);
						viewHolder.contactsLayout.setVisibility(View.VISIBLE);
						viewHolder.contactList.setVisibility(View.VISIBLE);
						//设置副列表数据
						parentContactAdapter =new ParentContactAdapter(context);
						// A new nested adapter is made on every expansion and stored in the shared
						// field, so that field holds the one from the latest expansion in any row.
						parentContactAdapter.setData(parents);
						viewHolder.contactList.setAdapter(parentContactAdapter);
					}
					viewHolder.expandIcon.setImageResource(R.mipmap.icon_more_2);//主列表的加号
				}else{
					viewHolder.dividerLine.setVisibility(View.GONE);
					viewHolder.contactsLayout.setVisibility(View.GONE);
					viewHolder.expandIcon.setImageResource(R.mipmap.icon_more);//主列表的加号
				}
			}
		});
		return convertView;
	}

	/**
	 * Scans contacts in list order and returns the index of the first whose pinyin starts with the
	 * given character code, or -1 when none does. The int is compared with the char by value, so
	 * 'B' (66) matches a pinyin beginning with "B" but not "b". An empty pinyin makes charAt(0)
	 * throw StringIndexOutOfBoundsException.
	 */
	public int findPositionByInitial(int initial){
		for (int i = 0 ;i< contacts.size(); i++){
			Contact contact = contacts.get(i);
			char first =contact.getPinyin().charAt(0);
			if(first == initial){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Views of one group row, kept together so the click listener can toggle them.
	 */
	class GroupViewHolder{
		CircleImageView avatar ;
		TextView nameText;
		TextView spareLabel;
		ImageView expandIcon;
		
		RelativeLayout groupRow;
		ImageView dividerLine;
		
		LinearLayout contactsLayout;
		ListView contactList;
	}
	
	/**
	 * 副列表
	 *
	 */
	
	private ParentContactAdapter parentContactAdapter;
	
	/**
	 * Nested list of one contact's parents. It reads from dataList, which setData fills.
	 */
	class ParentContactAdapter extends BaseListAdapter{//家长list适配器
		/**
		 * Only the context is passed up; the rows arrive through setData from the group row's
		 * click handler.
		 */
		public ParentContactAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ParentContactHolder holder;
			// Rows are recycled: a new row and holder are made only when convertView is null,
			// otherwise the holder comes back from the row's tag.
			if(convertView ==null){
				holder = new ParentContactHolder();
				convertView = inflater.inflate(R.layout.parent_contact_list_item, null);
				holder.avatar =(ImageView) convertView.findViewById(R.id.iv_lv_item_head);//家长头像
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_lv_item_name);//家长姓名
				holder.telText = (TextView) convertView.findViewById(R.id.tv_lv_item_tel);//家长电话
				holder.callButton =(ImageView) convertView.findViewById(R.id.iv_tel);//打电话
				holder.messageButton =(ImageView) convertView.findViewById(R.id.iv_message);//发短信
				
				convertView.setTag(holder);
			}else{
				holder = (ParentContactHolder) convertView.getTag();
			}
			// The tags are rewritten on every bind because a recycled row's buttons may have been
			// bound to another position before.
			holder.callButton.setTag(position);
			holder.messageButton.setTag(position);
			//数据绑定
			String imgUrl = MapUtils.getString(dataList.get(position), "photoUrl");
			// The outer adapter's options are used, so parent photos skip the caches as well.
			imageLoader.displayImage(""+imgUrl, holder.avatar, displayOptions);//家长头像
			holder.nameText.setText(MapUtils.getString(dataList.get(position), "name"));//家长姓名
			holder.telText.setText(MapUtils.getString(dataList.get(position), "mobile"));//家长电话
			//打电话
			holder.callButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position is read from the button's tag, so the dialog names the parent
					// bound to this row now.
					final int postion = (int) v.getTag();//当前点击的position
					final ConfirmDialog nomalDialog =new ConfirmDialog(ContactGroupAdapter.this.context);
					nomalDialog.setMessage("确定拨打"+dataList.get(postion).get("name")+"的电话?");//显示内容
					nomalDialog.dialog.show();
					
					nomalDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						
						@Override
						public void ok() {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							// Name and mobile are read again from dataList when ok runs, so they
							// reflect whatever sits at that position at confirm time. ACTION_CALL
							// dials at once without the dialer screen, and Android permits it only
							// with the CALL_PHONE permission; without it startActivity throws a
							// SecurityException.
							intent.setData(Uri.parse("tel:"+dataList.get(postion).get("mobile")));//电话号码
							ContactGroupAdapter.this.context.startActivity(intent);//启动activity
						}
					});
				}
			});
			//发短信
			holder.messageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final int postion = (int) v.getTag();//当前点击的position
					final ConfirmDialog nomalDialog =new ConfirmDialog(ContactGroupAdapter.this.context);//对话框
					nomalDialog.setMessage("确定给"+dataList.get(postion).get("name")+"发送短信?");//显示内容
					nomalDialog.dialog.show();
					
					nomalDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						
						@Override
						public void ok() {
							// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to
							// the parent's mobile, with no message text filled in.
							Intent intent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+dataList.get(postion).get("mobile")));
							ContactGroupAdapter.this.context.startActivity(intent2);//启动activity
						}
					});
				}
			});
			return convertView;
		}

		class ParentContactHolder{
			ImageView avatar;//家长头像
			TextView  nameText;//家长姓名
			TextView telText;//家长电话
			
			ImageView callButton;//打电话
			ImageView messageButton;//发短信
		}

	}
	
}
