/*
 * Shows the server's list of keywords of one type, numbered, and lets the user add or delete them.
 * onCreate first loads request fields from preferences, then finds views, then binds the list, and
 * then registers two receivers. A successful add sends "add.class.AddKeyWordActivity", and its
 * receiver fetches the whole list again. A successful delete sends
 * "delete.class.AddKeyWordActivity" with the row ID, and its receiver removes only that row from
 * keywordList. onDestroy unregisters both receivers.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.AddKeywordRequest;
import com.zalveno.ztgarden.e.request.ContentPostRequest;
import com.zalveno.ztgarden.e.request.DeleteKeywordRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddKeyWordActivity extends CommonActivity {
    
    private EditText        inputEditText;
    
    private Button          addButton;
    
    private ListView        listView;
    
    private String          userId;
    private String          schoolId;
    private String          appType;
    private String          appKey;
    private String          timeSpan;
    private String          mobileType;
    private String          mobileSerialNumber;
    /**
     * Sent only as the type parameter of the list request in loadKeywords; the add and delete
     * requests do not carry it.
     */
    private String          keywordType = "敏感词";
    /**
     * Rows from the last non-empty list reply, each a Map read by "Words" and "ID"; its size is
     * the count the add button checks against the limit.
     */
    private ArrayList<Map>  keywordList = new ArrayList<Map>();
    KeywordListAdapter      keywordAdapter;
    private List<Map>       pendingKeywords = new ArrayList<Map>();
    private InputMethodManager inputMethodManager;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_key_word);
        // This order matters: loadConfig fills the request fields that loadKeywords reads, and
        // onSetup finds addButton before initViews attaches its listener, so swapping them would
        // send empty fields or throw a NullPointerException.
        loadConfig();
        onSetup();
        initViews();
        
        // Both actions are only sent by this class after a successful server call; the receivers
        // stay registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete.class.AddKeyWordActivity");
        context.registerReceiver(deleteReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("add.class.AddKeyWordActivity");
        context.registerReceiver(addReceiver, intentFilter2);
       
    }

    @Override
    public void onSetup() {
        inputEditText = (EditText) findViewById(R.id.et_input);
        addButton = (Button) findViewById(R.id.bt_keyword_add);
        setTitleText("关键词管理");
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        userId = preferences.getString(PrefKeys.userId, "");
        int tag = preferences.getInt(PrefKeys.schoolTag, 0);
        // The school ID key is the base key with the selected school index appended, so a
        // schoolTag of 2 reads PrefKeys.schoolId + "2"; a missing tag falls back to index 0.
        schoolId = preferences.getString(PrefKeys.schoolId + tag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        // These four request fields come from UserInfo2 getters rather than from preferences, and
        // every request below passes them on unchanged.
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getUserId();
        appKey = userInfo.getSchoolId();
        timeSpan = userInfo.getClassId();
        mobileType = userInfo.getRoleId();

    }

    @Override
    public void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.lv_key_words);
        keywordAdapter = new KeywordListAdapter(context);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Whitespace-only input trims to empty and is rejected before any request is made.
                String keywords = inputEditText.getText().toString().trim();
                if (StringUtils.isEmpty(keywords)) {
                    ToastUtil.show(context, "请输入关键词!");
                    return;
                }
                // The check is against the last loaded list: with 10 rows, size > 9 is true and an
                // 11th keyword is refused without contacting the server.
                if (keywordList.size() > 9) {
                    ToastUtil.show(context, "添加达到上限!");
                    return;
                }
                addKeyword(keywords);
            }
        });
        // Runs the first fetch once the adapter exists; the reply is what attaches the adapter to
        // the list view.
        loadKeywords();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the keyword list and, on a success status, replaces keywordList's contents and sets
     * the adapter again. Any parse or cast failure is printed and otherwise ignored.
     */
    private void loadKeywords() {
        new HttpTask(context, new ContentPostRequest(userId, schoolId, appType, appKey, timeSpan, mobileType,
                        keywordType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            
            @Override
            public void onResponse( String data ) {
                Map keywords = JsonUtil.fromJson(data, Map.class);
                try {
                    if (ApiClient.checkStatus(keywords)) {
                        Map contentList = MapUtils.normalizeMap((Map) keywords.get("data"));
                        
                        List<Map> maps = MapUtils.normalizeList((List) contentList.get("wordsList"));
                        // An empty reply leaves keywordList untouched, so rows already shown stay
                        // visible; on the first load nothing is attached.
                        if (maps.size() > 0) {
                            keywordList.clear();
                            keywordList.addAll(maps);
                            keywordAdapter.setData(keywordList);
                            listView.setAdapter(keywordAdapter);
                        }
                    } else {
                        ToastUtil.show(context, "获取邮件详情失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
        }).start();
    }
    
    /**
     * Posts one keyword. On success it hides the keyboard, clears the input and broadcasts the add
     * action, so the new row appears only after addReceiver's reload request returns.
     */
    private void addKeyword( final String keywords ) {
        new HttpTask(context, new AddKeywordRequest(userId, schoolId, appType, appKey, timeSpan, mobileType,
                        keywords, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            
            @Override
            public void onResponse( String data ) {
                Map contentList = JsonUtil.fromJson(data, Map.class);
                try {
                    if (ApiClient.checkStatus(contentList)) {
                        hideKeyboard();
                        ToastUtil.show(context, "添加成功");
                        inputEditText.setText("");
                        Intent intent = new Intent();
                        intent.setAction("add.class.AddKeyWordActivity");
                        context.sendBroadcast(intent);
                    } else {
                        ToastUtil.show(context, "添加失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }).start();
    }
 
    
    /**
     * Deletes by server ID. On success the broadcast carries the ID as "contentid", which
     * deleteReceiver matches against each row's "ID" value.
     */
    private void deleteKeyword( final String contentId ) {
        new HttpTask(context, new DeleteKeywordRequest(userId, schoolId, appType, appKey, timeSpan, mobileType,
                        contentId, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            
            @Override
            public void onResponse( String data ) {
                Map contentList = JsonUtil.fromJson(data, Map.class);
                try {
                    if (ApiClient.checkStatus(contentList)) {
                        ToastUtil.show(context, "删除成功");
                        Intent intent = new Intent();
                        intent.setAction("delete.class.AddKeyWordActivity");
                        intent.putExtra("contentid", contentId);
                        context.sendBroadcast(intent);
                    } else {
                        ToastUtil.show(context, "删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
               
            }
        }).start();
    }
    
    /**
     * Binds each row to its 1-based number, its decoded "Words" text and a delete button that asks
     * for confirmation first.
     */
    class KeywordListAdapter extends BaseListAdapter {
        
        public KeywordListAdapter( Context context ) {
            super(context);
        }
        
        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            KeywordItemHolder noticeItemHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.addwordl_list_item, null);
                noticeItemHolder = new KeywordItemHolder();
                noticeItemHolder.numberView = (TextView) convertView.findViewById(R.id.tv_num);
                noticeItemHolder.keywordView = (TextView) convertView.findViewById(R.id.tv_keywords);
                noticeItemHolder.deleteButton = (Button) convertView.findViewById(R.id.bt_delete);
                // The tag is set only when a row is first inflated; the click listener below uses
                // the captured position instead.
                noticeItemHolder.deleteButton.setTag(position);
                noticeItemHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_key_words);
                convertView.setTag(noticeItemHolder);
            } else {
                noticeItemHolder = (KeywordItemHolder) convertView.getTag();
            }
            String word = MapUtils.getString(dataList.get(position), "Words");
            try {
                // A "%" not followed by two hex digits is first rewritten to "%25" so URLDecoder
                // does not throw on it: "100%" becomes "100%25" and decodes to "100%", while
                // "a%20b" is left alone and decodes to "a b".
                word = URLDecoder.decode(word.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            noticeItemHolder.keywordView.setText(word);
            noticeItemHolder.numberView.setText((position + 1) + "");
            
            // The listener is replaced on every bind, so a recycled row deletes the item it
            // currently shows rather than the one it was created for.
            noticeItemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    MessageDialogBuilder dialog = new MessageDialogBuilder(AddKeyWordActivity.this.context);
                    dialog.create().setMessage(" 确定删除？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            // The ID is read from dataList when confirm is pressed, not when the
                            // dialog opens.
                            String contentId = MapUtils.getString(dataList.get(position), "ID");
                            deleteKeyword(contentId);
                            
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        
                        @Override
                        public void onClick( View v ) {
                        }
                    }).show();
                }
            });
            return convertView;
        }
    }
    
    /**
     * Holds the row's views in the row's tag so that rebinding skips findViewById.
     */
    class KeywordItemHolder {
        TextView     keywordView;
        LinearLayout itemLayout;
        Button       deleteButton;
        TextView     numberView;
    }
    
    /**
     * Removes the first row whose "ID" equals the broadcast ID and refreshes the adapter without a
     * new fetch. Missing extras or a row without an ID throw inside the try block and are only
     * printed.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive( Context context, Intent intent ) {
            try {
                Bundle pBundle = intent.getExtras();
                String contentId = pBundle.getString("contentid");
                for (int i = 0; i < keywordList.size(); i++) {
                    Object pId = keywordList.get(i).get("ID");
                    if (pId.equals(contentId)) {
                        keywordList.remove(i);
                        keywordAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    };
    
    /**
     * Reloads the full list from the server so the new keyword appears with its server-assigned
     * ID.
     */
    private BroadcastReceiver addReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive( Context context, Intent intent ) {
            try {
               loadKeywords();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    };
    
    /**
     * Uses the input field's window token, so the keyboard it hides is the one opened for that
     * field.
     */
    private void hideKeyboard() {
        InputMethodManager imm = ( InputMethodManager ) this.getSystemService(INPUT_METHOD_SERVICE);//隐藏软键盘
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); 
    }
    
   
    
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registrations in onCreate; each receiver is unregistered exactly once.
        context.unregisterReceiver(deleteReceiver); 
        context.unregisterReceiver(addReceiver); 
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
