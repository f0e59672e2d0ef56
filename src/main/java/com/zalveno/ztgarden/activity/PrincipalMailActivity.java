/*
 * Shows the principal's mailbox as a paged pull-to-refresh list, 10 mails a page. onResume and
 * pull-to-refresh start again at page 1, while load-more asks for the next page; loadMails sends
 * the request and its callback merges the page into mails, which the adapter shows. A failed
 * load-more steps pageIndex back so the same page is asked for again. A tap opens the mail's
 * thread in EmailDetailActivity.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.e.request.ContentListRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 园长信箱: the mails sent to the principal, paged, newest first; a mail opens its thread in
 * EmailDetailActivity.
 */
public class PrincipalMailActivity extends CommonActivity implements XListView.XListViewListener {

    /**
     * Filled with mails from every page loaded since the last refresh; the adapter is handed this
     * same list.
     */
    private XListView listView;
    private MailAdapter adapter;
    private final List<Map> mails = new ArrayList<Map>();
    /**
     * Page numbers start at 1; onRefresh resets to 1 and onLoadMore adds 1 before each request.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_mail);
        setTitleText(getString(R.string.home_PrincipalMail));
        listView = (XListView) findViewById(R.id.lv_principal_mail);
        adapter = new MailAdapter(context);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row takes position 0, so mail n sits at position n+1 and index
                // position-1 is used.
                if (position >= 1) {
                    EmailDetailActivity.start2(context, mails.get(position - 1));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen comes to the front, including on return from a
        // mail's thread.
        onRefresh();
    }

    private void loadMails() {
        UserInfo2 userInfo = new UserInfo2();
        // Kept so the callback judges the answer by the page it asked for, even if a refresh has
        // reset pageIndex meanwhile.
        final int requestPage = pageIndex;
        new HttpTask(context, new ContentListRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), requestPage, 10, null, userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "获取园长信箱失败");
                    // Undoes a failed load-more: if page 3 fails and pageIndex is still 3, it goes
                    // back to 2, so the next load-more asks for 3 again. A refresh in the meantime
                    // has set pageIndex to 1, and then nothing is undone.
                    if (requestPage > 1 && pageIndex == requestPage) {
                        pageIndex--;
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    return;
                }
                List<Map> page = MapUtils.normalizeList((List) map.get("data"));
                // Page 1 replaces the list, so a refresh doesn't pile the same mails up twice.
                if (requestPage == 1) {
                    mails.clear();
                }
                mails.addAll(page);
                // A full page of 10 may have more behind it; a page of 7 turns load-more off.
                listView.setPullLoadEnable(page.size() == 10);
                adapter.setData(mails);
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadMails();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadMails();
    }

    class MailAdapter extends BaseListAdapter {
        MailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.email_detail_list_item, parent, false);
            }
            Map mail = dataList.get(position);
            String contents = MapUtils.getString(mail, "contents");
            try {
                // Every "%" not followed by two hex digits becomes "%25" first, so "50%好" decodes
                // to "50%好" instead of making URLDecoder throw; like all form decoding it also
                // turns "+" into a space.
                contents = URLDecoder.decode(contents.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(
                    ("1".equals(MapUtils.getString(mail, "isAnonymity")) ? "匿名" : MapUtils.getString(mail, "senderName")) + ":");
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(contents);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(MapUtils.getString(mail, "CreateTime"));
            return convertView;
        }
    }
}
