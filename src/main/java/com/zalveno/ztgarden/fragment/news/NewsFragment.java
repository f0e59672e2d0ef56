/*
 * Builds the main messages screen: a title bar with a share button, a search row, and a tab strip
 * tied to a two-page pager. onCreate reads the class list from the arguments and the request
 * parameters from preferences. onViewCreated wires the views, builds the page list once and
 * attaches a fresh adapter each time the view is created. The share button opens a popup whose
 * items clear group conversations through RongIM or send broadcasts for other components to act
 * on, and the search row opens the search screen.
 */
package com.zalveno.ztgarden.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.news.adapter.TabPagerAdapter;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.TabLayoutUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息主页面
 */

public class NewsFragment extends TitleBarFragment  {

    public static final String KIDS = "kids";
    public static String currentChannel;
    private static final String TAG = "NewsFragment";
    private static NewsFragment instance;

    /**
     * Filled from a string array resource in each onViewCreated; it is public and static, so other
     * classes can read the latest array.
     */
    public static String[] topNavigationItems = null;
    public static boolean initialized = false;



    private TabLayout tabLayout;
    private ViewPager viewPager;



    private String deviceId;
    private String appVersion;
    private String clientType;
    private String userId;
    private String schoolId;
    private List<Map> maps;

    private XListView listView;
    private LinearLayout searchLayout;
    private ImageButton rightButton;

    LayoutInflater inflater;
    /**
     * Starts empty and is replaced by the classList argument in onCreate; if arguments exist
     * without that key, getSerializable yields null and that null is passed on to the class
     * fragment.
     */
    private List<Map> classList = new ArrayList<>();

    public NewsFragment(){

    }

    /**
     * Kept across view recreation and cleared in onDestroy, so the page list is built again only
     * after the fragment itself is destroyed.
     */
    List<Fragment> fragments = null;


    @Override
    public void onStart() {
        super.onStart();
        // post queues the call on the view's message queue so it runs after this callback returns;
        // tabLayout is assigned in onViewCreated, which runs before onStart.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.applyTabPadding(tabLayout, 60, 60);
            }
        });
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Lazily created shared instance, with a second null check under the class lock.
     */
    public static NewsFragment getInstance() {
        if (instance == null){
            synchronized (NewsFragment.class){
                if (instance == null) {
                    instance = new NewsFragment();
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle arguments = this.getArguments();

        if (arguments != null) {
            classList = (List) arguments.getSerializable("classList");
        }

        inflater = LayoutInflater.from(this.activity);
        userId = helper.getString(PrefKeys.userId,"");
        int i = helper.getInt(PrefKeys.schoolTag,0);
        // Same per-school key scheme as NewsDetailFragment: the schoolId key with the schoolTag
        // index appended, index 0 when no tag is stored.
        schoolId = helper.getString(PrefKeys.schoolId + i ,"");
        com.zalveno.ztgarden.account.UserInfo2 userInfo2 = new com.zalveno.ztgarden.account.UserInfo2();
        deviceId = userInfo2.getDeviceId();
        appVersion = userInfo2.getAppVersion();
        clientType = userInfo2.getClientType();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news,container,false);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTitleText(view,getResources().getString(R.string.News));
        showRightAction(view);
        rightButton = (ImageButton)view.findViewById(R.id.title_bar_right);
        rightButton.setImageResource(R.mipmap.nav_btn_share);
        // Both clicks land in onClick below, which switches on the view id.
        rightButton.setOnClickListener(this);

        searchLayout = (LinearLayout)view.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);

        tabLayout = (TabLayout)view.findViewById(R.id.category_tab_top);
        viewPager = (ViewPager) view.findViewById(R.id.category_vp_content);


        topNavigationItems = view.getResources().getStringArray(R.array.news_top_navigation);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first call moves the pager straight to the tapped page without animation;
                // the second asks for the same page with smooth scrolling.
                viewPager.setCurrentItem(tab.getPosition(), false);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Built only once per list. Position 0 is the group message list and position 1 is the
        // class fragment. The class list is handed over only when the list is first built; the
        // class fragment then follows a school switch itself.
        if (fragments == null) {
            fragments = new ArrayList<>();
            Log.i("TAG", "fragment" );
            // Both pages come from getInstance, so rebuilding the list reuses the same fragment
            // objects.
            fragments.add(NewsDetailFragment.getInstance());
            Fragment classFragment = ClassNewsFragment.getInstance();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("classList", (Serializable) classList);
            classFragment.setArguments(bundle1);
            fragments.add(classFragment);
        }

        // A new adapter is made on every view creation and uses the child fragment manager, so the
        // pages belong to this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        assert adapter != null;
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, and the true flag lets them
        // refresh when the adapter changes; the listener added above stays registered.
        tabLayout.setupWithViewPager(viewPager, true);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; ids not listed fall through the switch with no
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_right:
                showPopupMenu(rightButton);
                break;
            case R.id.ll_search:
                Navigator.openSearch(activity);
                break;
        }
    }

    public void showPopupMenu(View view) {

       // The popup has four items; the last is a cancel item with no listener.
       new PopupDialog.PopupBuilder(activity)
               .setStyle(PopupDialog.PopupStyle.PopUp)
               .addItem(new PopupItem(getResources().getString(R.string.pop_Emptythemessagelist), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                   @Override
                   public void onClick() {
                       // Clears only GROUP conversations; success and failure each show a toast,
                       // and a failure is also logged with its error code.
                       RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {

                           @Override
                           public void onSuccess(Object o) {
                               ToastUtil.show(activity,getResources().getString(R.string.ClearSuccessfully));
                           }

                           @Override
                           public void onError(RongIMClient.ErrorCode errorCode) {
                               Log.e(TAG, "clearConversations failed: " + errorCode);
                               ToastUtil.show(activity, "清除失败");
                           }
                       }, Conversation.ConversationType.GROUP);

                   }
               }))
               .addItem(new PopupItem(getResources().getString(R.string.pop_Clearchathistory), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                   @Override
                   public void onClick() {
                       Intent clearMessage = new Intent();
                       clearMessage.setAction("clear.Message.NewsFragment");
                       // Only sends a broadcast with this action; what gets cleared depends on the
                       // receivers registered for it.
                       activity.sendBroadcast(clearMessage);

                   }
               }))
               .addItem(new PopupItem(getResources().getString(R.string.pop_Alltagshavebeenread), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                   @Override
                   public void onClick() {

                       Intent makeAllMesUnread = new Intent();
                       makeAllMesUnread.setAction("mark.mesUnread.NewsGroupsFragment");
                       // Also only a broadcast; the effect depends on whatever listens for this
                       // action.
                       activity.sendBroadcast(makeAllMesUnread);


                   }
               }))
               .addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel))
               .build().show();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the list makes the next onViewCreated build it again from the same shared
        // instances.
        if (fragments != null) {
            fragments = null;
        }

    }

}
