/*
 * Builds the square screen: an action bar with send-box, message-box and search buttons sits above
 * a two-tab pager, and each tab is a pull-to-refresh card list. The fragment is the view side of a
 * Presenter. It forwards pulls, page changes, sends and deletions to the presenter, and gets back
 * calls that redraw a tab's adapter or end its pull animation by tab index. Between
 * onActivityCreated and onDestroy it listens on the app's Otto bus for comment, unread-count,
 * deferred-post and delete events.
 */
package com.mibevio.ajd.act.activity.main.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.FastComentFragment;
import com.mibevio.ajd.act.activity.commom.search.SearchActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.ugc.msgbox.MsgBoxActivity;
import com.mibevio.ajd.act.activity.commom.sendbox.Act_SendBox;
import com.mibevio.ajd.act.adapter.CardAdapter;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.BlogPostLaterUpdateEvent;
import com.mibevio.ajd.act.event.CmtDisapperEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.IconWithRedot;
import com.mibevio.ajd.act.widget.SendBoxIcon;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.component.sliding.SlidingPager;
import com.mibevio.ajd.component.sliding.SlidingTab;
import com.mibevio.ajd.component.sliding.TabPagerSpec;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.UnreadUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SquareFragment extends FastComentFragment implements IView, SlidingPager.ISlidingPager {
    Presenter presenter;

    private ActionBarLayout actionbar;
    private SlidingTab slidingTab;
    private ViewPager viewPager;
    /**
     * These arrays are index-aligned, with one list view and one adapter per tab. Methods that
     * take an index, and those that use slidingPager.currentPageIndex, read both arrays at the
     * same position.
     */
    private PullToRefreshListView[] listViewArray;
    private CardAdapter[] adapterArray;
    private CommentBox makeCmtBox;
    private SlidingPager slidingPager;

    private IconWithRedot iconWithRedot;

    private SendBoxIcon sendBoxIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created first because giveTabSpec, which runs later from
        // onActivityCreated, asks it for each tab's data list.
        presenter = new Presenter(this);
        View v = inflater.inflate(R.layout.fgm_square, container, false);
        actionbar = (ActionBarLayout) v.findViewById(R.id.new_actionbar);
        slidingTab = (SlidingTab) v.findViewById(R.id.slidingTab);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        makeCmtBox = (CommentBox) v.findViewById(R.id.commentBox);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is undone in onDestroy; between the two, the bus can call any
        // @Subscribe method below.
        AppManager.getOtto().register(this);
        actionbar.showLogo(false);


        sendBoxIcon = new SendBoxIcon(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Act_SendBox.class));
            }
        });
        // The icon's visibility is later set by postLaterUpdate, which hides it while no queued
        // tasks remain.
        actionbar.addOperateButton(sendBoxIcon, true);

        // Tapping the message icon clears its red dot before the presenter is told; gotoMsgbox
        // below is the view method that opens the message box.
        iconWithRedot = new IconWithRedot(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消除动态页的红点
                iconWithRedot.updateUnreadCount(0, true);
                presenter.onMsgboxClick();
            }
        });
        iconWithRedot.setIconResId(R.drawable.icon_actionbar_msgbox);
        actionbar.addOperateButton(iconWithRedot, true);

        actionbar.addOperateButton(R.drawable.icon_actionbar_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoUtil.startActivityNiuB(getActivity(), new Intent(getActivity(), SearchActivity.class));
            }
        }, false);

        slidingPager = new SlidingPager();
        // giveTabSpec runs inside this call, so listViewArray and adapterArray exist only after
        // it; onResume and every index lookup below rely on that.
        slidingPager.init(giveTabSpec(), slidingTab, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On each tab switch the presenter learns the new index first, and then
                // quick-comment is set up again for the tab now shown.
                presenter.onPageChanged(position);
                initFastComment();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initFastComment();
        // The first tab starts with a refresh so it is not empty when first shown.
        doRefreshing(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each return to the screen, only the visible tab's adapter is redrawn.
        adapterArray[slidingPager.currentPageIndex].notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onRuseme...", "onPause");
    }

    @Override
    public void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onWantToCommentEvent(WantToCmtEvent event) {
        // The fragment stays registered under the other tabs and screens: only the square on show answers.
        if (isResumed() && !isHidden()) {
            toCommentMode(event.getObjBlogId(), event.getObjUserId(), event.getObjCmtId(), event.getObjNick(), event.gettop(), event.getItemCallback());
        }
    }

    /**
     * CommentBox 消失的时候
     */
    @Subscribe
    public void CmtDisapperEvent(CmtDisapperEvent event) {
        hideKeyboard();
    }

    @Subscribe
    public void updateUnreadBlogMsgCount(UnreadCountUpdateEvent event) {
        // Nothing from the event is used; the count is read fresh from UnreadUtil and shown on the
        // message icon.
        int count = UnreadUtil.loadDynamicMsgUnreadCount();
        iconWithRedot.updateUnreadCount(count, true);
    }

    @Subscribe
    public void postLaterUpdate(BlogPostLaterUpdateEvent e) {
        List<Task> taskList = com.mibevio.ajd.act.activity.commom.sendbox.Presenter.getTaskList();
        // An empty task list hides the send-box icon, and any queued task shows it.
        if (taskList.size() == 0) {
            sendBoxIcon.setVisibility(View.GONE);
        } else {
            sendBoxIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Subscribe
    public void onBlogDeleteEvent(BlogDeleteEvent event) {
        // Only the deleted blog's id is passed on to the presenter.
        presenter.onBlogDeleteEvent(event.id);
    }

    @Override
    public void onSendClick(String text, long objBlogId, long objUserId, long objCmtId, WantToCmtEvent.ItemCallback itemCallback) {
        // The presenter takes the user id before the blog id, which is the reverse of this
        // callback's order.
        presenter.launchComment(objUserId, objBlogId, objCmtId, text, itemCallback);

    }


    @Override
    public void onListViewScroll() {
        super.onListViewScroll();
        // Scrolling a list brings back the main tab bar that toCommentMode hid.
        showMainTab(true);

    }

    @Override
    public TabPagerSpec[] giveTabSpec() {
        // There are two tabs, and the length of this array sets the size of the spec, list and
        // adapter arrays.
        String[] indicateList = {"最新", "关注"};
        TabPagerSpec[] specList = new TabPagerSpec[indicateList.length];
        listViewArray = new PullToRefreshListView[indicateList.length];
        adapterArray = new CardAdapter[indicateList.length];
        for (int i = 0; i < indicateList.length; i++) {
            listViewArray[i] = WidgetFactory.createPullToRefreshListView(getActivity(), true);
            // Each adapter wraps the presenter's list for the same index, so changes to that list
            // show after notifyDataChanged(i).
            adapterArray[i] = new CardAdapter(getActivity(), presenter.getPageData(i));
            listViewArray[i].getRefreshableView().setAdapter(adapterArray[i]);
            specList[i] = new TabPagerSpec(listViewArray[i], indicateList[i]);
        }

        // On the first tab, pull-down calls refreshPage with false as the second argument and
        // pull-up calls it with true.
        listViewArray[0].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refreshPage(0, false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refreshPage(0, true, true);
            }
        });

        listViewArray[1].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refreshPage(1, false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The second tab never loads more on pull-up; it only marks the list as having no
                // more data.
                listViewArray[1].setHasMoreData(false);
            }
        });


        return specList;
    }

    @Override
    public void doRefreshing(int index) {
        // Starts the refresh animation on that tab's list from code.
        listViewArray[index].doPullRefreshing(true, 300);
    }

    @Override
    public void showMainTab(boolean show) {
        // Casts the host to MainActivity, so the fragment must be hosted by a MainActivity or this
        // throws a ClassCastException.
        if (show) {
            ((MainActivity) getActivity()).getMainLayout().setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).getMainLayout().setVisibility(View.GONE);
        }

    }

    @Override
    public void showContent(int page) {
        // Jumps the visible tab's list to its first row, then starts a refresh on it.
        listViewArray[slidingPager.currentPageIndex].getRefreshableView().setSelection(0);
        doRefreshing(slidingPager.currentPageIndex);
    }

    @Override
    public void toCommentMode(long objBlogId, long objUserId, long objCmtId, String objNick, int top, WantToCmtEvent.ItemCallback itemCallback) {
        super.toCommentMode(objBlogId, objUserId, objCmtId, objNick, top, itemCallback);
        // The main tab bar stays hidden while commenting and comes back in onListViewScroll.
        showMainTab(false);
    }

    @Override
    public void notifyDataChanged(int index) {
        adapterArray[index].notifyDataSetChanged();
    }

    @Override
    public void onPullUpRefreshComplete(int index) {
        listViewArray[index].onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownRefreshComplete(int index) {
        listViewArray[index].onPullDownRefreshComplete();
    }

    @Override
    public ListView getListView() {
        // Both getters follow the current tab, so their result changes when the user swipes.
        return listViewArray[slidingPager.currentPageIndex].getRefreshableView();
    }

    @Override
    public PullToRefreshListView getPTRListView() {
        return listViewArray[slidingPager.currentPageIndex];
    }

    @Override
    public CommentBox getCommentBox() {
        return makeCmtBox;
    }

    @Override
    public void gotoMsgbox() {
        Intent intent = new Intent(getActivity(), MsgBoxActivity.class);
        startActivity(intent);
    }


}
