package com.mibevio.ajd.act.activity.main.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.chat.singlechat.Conversation;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationAdapter;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationFragment;
import com.mibevio.ajd.act.activity.commom.search.SearchActivity;
import com.mibevio.ajd.act.base.NewBaseFragment;
import com.mibevio.ajd.act.event.ConversationDeleteEvent;
import com.mibevio.ajd.act.event.CourseListUpdateEvent;
import com.mibevio.ajd.act.event.QuitCourseEvent;
import com.mibevio.ajd.act.event.RelationListUpdateEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.component.sliding.SlidingPager;
import com.mibevio.ajd.component.sliding.SlidingTab;
import com.mibevio.ajd.component.sliding.TabPagerSpec;
import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.List;

/**
 * Has two tabs: index 0 lists single conversations and index 1 holds the course group-chat page.
 * It receives list, unread and quit events from the Otto bus.
 */
public class CommunicationFragment extends NewBaseFragment implements IView, SlidingPager.ISlidingPager {

    private ConversationFragment conversationFragment;
    public Presenter presenter;
    private ConversationAdapter conversationAdapter;
    private List<Conversation> conversationList = new LinkedList<>();

    private ViewPager viewPager;
    private SlidingTab slidingTab;
    private SlidingPager slidingPager;
    private LinearLayout guideLayout;
    private Button btBind;
    private TodayLayout todayLayout;
    private JoinedLayout joinedLayout;
    private UnjoinLayout unjoinLayout;
    private ActionBarLayout actionbar;
    private LinearLayout llNetworkError;
    private PullToRefreshListView conversationlistView;
    private LinearLayout courseLinearLayout;

    @Override
    public void initData() {
        presenter = new Presenter(this);
        // Registers for the @Subscribe handlers below; onDestroy unregisters.
        AppManager.getOtto().register(this);
        // The adapter is backed by conversationList, so changes to that list show after
        // notifyDataSetChanged.
        conversationAdapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgm_communication, container, false);
        actionbar = (ActionBarLayout) v.findViewById(R.id.actionbar);
        llNetworkError = (LinearLayout) v.findViewById(R.id.llNetworkError);
        slidingTab = (SlidingTab) v.findViewById(R.id.slidingTab);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppManager.getOtto().register(this);

        // Must run before giveTabSpec, which attaches conversationAdapter to the list view.
        // smartSwitchPage also needs the presenter.
        initData();

        actionbar.showLogo(false);
        actionbar.addOperateButton(R.drawable.icon_actionbar_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommunicationFragment.this.getActivity(), SearchActivity.class));
            }
        }, false);
        slidingPager = new SlidingPager();
        // giveTabSpec() runs here and creates the course layouts that updateUI touches. updateUI
        // must not run before this point.
        slidingPager.init(giveTabSpec(), slidingTab, viewPager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
            }
        });

        // Runs after the pager is built, so setCurrentItem has pages to switch between.
        smartSwitchPage();
    }

    @Override
    public TabPagerSpec[] giveTabSpec() {
        // Tab order matters. getSingleTab and getCourseTab read tabs 0 and 1, and smartSwitchPage
        // and onQuitCourse use index 1 for the course page.
        String[] indicateList = {"会话", "群聊"};
        TabPagerSpec[] specList = new TabPagerSpec[indicateList.length];

        conversationlistView = WidgetFactory.createPullToRefreshListView(getActivity(), false);
        conversationlistView.setPullRefreshEnabled(false);
        conversationlistView.getRefreshableView().setAdapter(conversationAdapter);


        View coursePage = getActivity().getLayoutInflater().inflate(R.layout.page_communication_course, null);
        todayLayout = (TodayLayout) coursePage.findViewById(R.id.todayLayout);
        joinedLayout = (JoinedLayout) coursePage.findViewById(R.id.joinedLayout);
        unjoinLayout = (UnjoinLayout) coursePage.findViewById(R.id.unjoinLayout);
        guideLayout = (LinearLayout) coursePage.findViewById(R.id.guideLayout);
        btBind = (Button) coursePage.findViewById(R.id.btBind);
        btBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerFactory.jumpCourseTable(getActivity());
            }
        });

        specList[0] = new TabPagerSpec(conversationlistView, indicateList[0]);
        specList[1] = new TabPagerSpec(coursePage, indicateList[1]);
        return specList;
    }

    @Subscribe
    public void updateNewFriendUnread(RelationListUpdateEvent e) {
        conversationAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void updateCourseListUnread(CourseListUpdateEvent e) {
        // Requests the three course lists with true before redrawing. updateUI reads the same
        // lists with false.
        presenter.getTodayList(true);
        presenter.getCourseConversationList(true);
        presenter.getUnjoinedCouseList(true);
        updateUI();
    }


    @Subscribe
    public void onDeleteConversation(ConversationDeleteEvent e) {
        presenter.refreshListView();
    }

    @Subscribe
    public void onUnreadCountUpdate(UnreadCountUpdateEvent e) {
        // Tab 0 shows the single-chat unread count and tab 1 the course count. The event is never
        // read, so updateUI calls this with null.
        getSingleTab().updateUnreadCount(presenter.getSingleUnreadCount());
        getCourseTab().updateUnreadCount(presenter.getCourseUnreadCount());
    }

    @Subscribe
    public void onQuitCourse(QuitCourseEvent e) {
        // Moves to the course tab (index 1), then redraws it.
        viewPager.setCurrentItem(1);
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so changes made while paused are shown.
        updateUI();
    }

    @Override
    public void notifyDataChanged() {
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNetworkErrorVisibility(boolean b) {
        if (b) {
            llNetworkError.setVisibility(View.VISIBLE);
        } else {
            llNetworkError.setVisibility(View.GONE);
        }
    }

    public void onConversationChanged() {
        presenter.refreshListView();
    }


    public void smartSwitchPage() {
        // The presenter is told whether the course tab is currently selected and decides which tab
        // to show.
        if (presenter.showGroupChatLayout(viewPager.getCurrentItem() == 1)) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void updateUI() {
        // With the guide shown, all three course layouts are hidden. Otherwise today and joined
        // are always shown, and unjoined only when the presenter allows it.
        if (presenter.showGuide()) {
            guideLayout.setVisibility(View.VISIBLE);
            todayLayout.setVisibility(View.GONE);
            joinedLayout.setVisibility(View.GONE);
            unjoinLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.GONE);
            todayLayout.setVisibility(View.VISIBLE);
            joinedLayout.setVisibility(View.VISIBLE);
            if (presenter.showUnjoinLayout()) {
                unjoinLayout.setVisibility(View.VISIBLE);
                unjoinLayout.updateUI(presenter.getUnjoinedCouseList(false));
            } else {
                unjoinLayout.setVisibility(View.GONE);
            }
            todayLayout.updateUI(presenter.getTodayList(false));
            joinedLayout.updateUI(presenter.getCourseConversationList(false));
        }
        // Also refreshes the conversation list and both tab badges, so one call updates both tabs.
        conversationAdapter.notifyDataSetChanged();
        onUnreadCountUpdate(null);
    }

    private SlidingTab.Tab getSingleTab() {
        return slidingTab.getTab(0);
    }

    private SlidingTab.Tab getCourseTab() {
        return slidingTab.getTab(1);
    }

    /**
     * Always returns 0.
     */
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public void onDestroy() {
        // Unregisters so bus events stop reaching this fragment once it is destroyed.
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }
}
