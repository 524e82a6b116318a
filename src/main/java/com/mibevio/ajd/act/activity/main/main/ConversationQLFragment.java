package com.mibevio.ajd.act.activity.main.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.chat.singlechat.Conversation;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationAdapter;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationPresenter;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationView;
import com.mibevio.ajd.act.activity.chat.singlechat.CustomMessage;
import com.mibevio.ajd.act.activity.chat.singlechat.MessageFactory;
import com.mibevio.ajd.act.activity.chat.singlechat.NomalConversation;
import com.mibevio.ajd.act.activity.main.communication.JoinedLayout;
import com.mibevio.ajd.act.activity.main.communication.TodayLayout;
import com.mibevio.ajd.act.activity.main.communication.UnjoinLayout;
import com.mibevio.ajd.act.event.CourseListUpdateEvent;
import com.mibevio.ajd.act.event.QuitCourseEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.model.CourseAndUnit;
import com.mibevio.ajd.model.dbmodel.Course;
import com.squareup.otto.Subscribe;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Course-chat page: today's courses, joined and unjoined course lists, and a guide, fed by two
 * presenters.
 */
public class ConversationQLFragment extends Fragment implements com.mibevio.ajd.act.activity.main.communication.IView,ConversationView {
    List<CourseAndUnit> todayList;
    private JoinedLayout joinedLayout;
    private TodayLayout todayLayout;
    private UnjoinLayout unjoinLayout;

    private Button btBind;
    private LinearLayout guideLayout;
    private com.mibevio.ajd.act.activity.main.communication.Presenter presenter;
    private ConversationPresenter presenters;
    private View view,coursePage;

    private LinearLayout llNetworkError;

    private ConversationAdapter conversationAdapter;
    /**
     * A LinkedList lets updateMessage remove the matched entry through the iterator at low cost.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    List<Course> unjoinedCouseList;
    List<TIMConversation> courseConversationList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(view == null){

            // Inflated with no parent, so the root's XML layout params are dropped and the
            // fragment container supplies them.
            coursePage = inflater.inflate(R.layout.page_communication_course,null);

            todayLayout = (TodayLayout) coursePage.findViewById(R.id.todayLayout);
            joinedLayout = (JoinedLayout) coursePage.findViewById(R.id.joinedLayout);
            unjoinLayout = (UnjoinLayout) coursePage.findViewById(R.id.unjoinLayout);
            guideLayout = (LinearLayout) coursePage.findViewById(R.id.guideLayout);
            llNetworkError = (LinearLayout) coursePage.findViewById(R.id.llNetworkError);

            btBind = (Button) coursePage.findViewById(R.id.btBind);
            // The presenter must exist before onResume calls updateUI. onCreateView runs first, so
            // it does.
            presenter = new com.mibevio.ajd.act.activity.main.communication.Presenter(ConversationQLFragment.this);

            presenter.getTodayList(true);
            presenter.getCourseConversationList(true);
            presenter.getUnjoinedCouseList(true);


            btBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListenerFactory.jumpCourseTable(getActivity());
                }
            });

            // This fragment receives the ConversationView callbacks, such as updateMessage.
            presenters = new ConversationPresenter(ConversationQLFragment.this);
            presenters.getConversation();
        }


        return coursePage;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers on the app's Otto bus for each view; onDestroyView unregisters.
        AppManager.getOtto().register(this);
    }

    @Override
    public void onDestroyView() {
        AppManager.getOtto().unregister(this);
        presenters.stop();
        super.onDestroyView();
    }

    @Subscribe
    public void onCourseListUpdate(CourseListUpdateEvent e) {
        presenter.getTodayList(true);
        presenter.getCourseConversationList(true);
        presenter.getUnjoinedCouseList(true);
        updateUI();
    }

    @Subscribe
    public void onQuitCourse(QuitCourseEvent e) {
        onCourseListUpdate(null);
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public void showToast(String toast, String def) {

    }

    @Override
    public void popUrGuest() {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void finish() {

    }

    @Override
    public void finish(int result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void setNetworkErrorVisibility(boolean is) {
        if (is) {
            llNetworkError.setVisibility(View.VISIBLE);
        } else {
            llNetworkError.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUI() {
        // The guide replaces all three course lists. Otherwise today and joined lists always show,
        // and the unjoined list shows only when the presenter allows it.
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
        // Passing null is accepted because the handler body ignores the event.
        onUnreadCountUpdate(null);
    }

    private void onUnreadCountUpdate(UnreadCountUpdateEvent e) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {


    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message is only logged.
        if(message == null){
            Log.e("一次","2222");
        }
        else if(message.getConversation().getType() != TIMConversationType.System &&
                !(MessageFactory.getMessage(message) instanceof CustomMessage)){
            // This new wrapper is only used to find an equal entry. If one is found, the old
            // object is kept and taken out so it can be re-added in sorted order.
            NomalConversation conversation = new NomalConversation(message.getConversation());
            // 已有同一会话时沿用旧对象并移出列表，之后重新加入排序
            for (Iterator<Conversation> iterator = conversationList.iterator();iterator.hasNext();) {
                Conversation c = iterator.next();
                if (conversation.equals(c)){
                    conversation = (NomalConversation) c;
                    iterator.remove();
                    break;
                }
            }
            // Only group conversations are re-added. A matching non-group entry removed above
            // stays out of the list.
            if (conversation.getType() == TIMConversationType.Group){
                conversation.setLastMessage(MessageFactory.getMessage(message));
                conversationList.add(conversation);
                // The order comes from Conversation's compareTo.
                Collections.sort(conversationList);
                refresh();
                // The joined list is rebuilt from the presenter's data, not from conversationList.
                joinedLayout.updateUI(presenter.getCourseConversationList(false));
            }
        }
    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {

    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {

    }

    @Override
    public void refresh() {
    }
}
