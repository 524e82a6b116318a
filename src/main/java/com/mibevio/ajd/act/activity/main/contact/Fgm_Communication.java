/*
 * Fragment with two pull-to-refresh tabs: recent conversations and the user's relations.
 * Conversation rows read Relation's shared contact list live through adptCon. Each row loads its
 * Person asynchronously and applies the result through handler. New-message broadcasts, resume and
 * pull-down only redraw those rows. Relation rows come from the presenter's RelationBean list,
 * rebuilt on RelationListUpdateEvent and refreshed in the background by the presenter. The
 * adapters and the receiver use context and handler, which initData sets.
 */
package com.mibevio.ajd.act.activity.main.contact;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.activity.commom.Act_Search;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.StandardTabFragment;
import com.mibevio.ajd.act.event.RelationListUpdateEvent;
import com.mibevio.ajd.act.item.Commom_Item;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.thread.GetPersonInfoThread;
import com.mibevio.ajd.act.widget.Item_Empty;
import com.mibevio.ajd.act.widget.TabPagerSpec;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.ContactItemInfo;
import com.mibevio.ajd.dao.dominother.RelationBean;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.StringUtil;
import com.easemob.chat.EMChatManager;
import com.squareup.otto.Subscribe;

import java.util.List;

public class Fgm_Communication extends StandardTabFragment implements IView {

	/**
	 * Both lists are created in giveTabPagerSpec; the view callbacks below null-check mplvRelation
	 * because they can be called before that.
	 */
	private PullToRefreshListView mplvConversation;
	private PullToRefreshListView mplvRelation;
	/**
	 * The host activity, captured in initData and used to build rows and dialogs.
	 */
	private Context context;

	private Adp_Relation adpRelation;
	/**
	 * Created in initData; person-lookup results and broadcasts are posted through it before they
	 * touch views.
	 */
	private Handler handler;

	Presenter presenter;

	/**
	 * 接收消息的广播接收者
	 */
	BroadcastReceiver msgRec = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only schedules a redraw; the contact list itself is not changed by the broadcast.
			handler.post(new Runnable() {

				@Override
				public void run() {

					adptCon.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * 会话列表适配器
	 */
	final BaseAdapter adptCon = new BaseAdapter() {

		// A convertView is reused only when its class matches the row kind needed; otherwise a new
		// placeholder or ConItem is built.
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// getItem is null only when the contact list is empty, so this is the single
			// placeholder row.
			if (getItem(position) == null) {
				if (convertView == null
						|| !(convertView instanceof Item_Empty)) {
					convertView = new Item_Empty(context);
				}
				((Item_Empty) convertView).updateUI("海内存知己，把酒来聊天");

			} else {
				ConItem conitem;
				if (convertView == null || !(convertView instanceof ConItem)) {
					conitem = new ConItem(context);
				} else {
					conitem = (ConItem) convertView;
				}

				final ConItem finalConItem = conitem;
				// The contact and uid are fixed now for the click and the callbacks below.
				final ContactItemInfo contact = Relation.getConcactList().get(position);
				final long uid = contact.toPersonID;
				// The tag records which contact this view shows now; if a reused view is rebound
				// to another contact, late lookup results for the old one fail the tag check in
				// the callbacks and are dropped.
				conitem.setTag(contact);
				// Clears a delete handler left from an earlier binding; it is added again only
				// after a successful lookup, so a row whose lookup is pending or failed has no
				// long-press delete.
				conitem.setOnLongClickListener(null);

				conitem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = Act_Chat.createIntentSingleChat(context, uid);
						startActivity(it);
					}
				});

				// Row text and picture are filled only by these callbacks, so a reused view keeps
				// its earlier content until one of them arrives.
				Person.callPerson(User.getSelf()
						.getId(), uid, new GetPersonInfoThread.OnUpUIListener() {

					@Override
					public void onSuccUpdateUI(final Person p) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Identity comparison: the result applies only if this view is
								// still bound to the same contact object.
								if (finalConItem.getTag() != contact) {
									return;
								}
								finalConItem
										.updateUI(
												contact,
												p);
								finalConItem
										.setOnLongClickListener(new View.OnLongClickListener() {
											@Override
											public boolean onLongClick(View v) {
												new AlertDialog.Builder(
														getActivity())
														.setMessage("删除该会话记录？")
														.setPositiveButton(
																"删除",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		// Removes the contact captured at bind time.
																		Relation.getConcactList().remove(contact);
																		// Redraw after removal; if that was the last
																		// contact, getCount falls back to the single
																		// placeholder row.
																		adptCon.notifyDataSetChanged();
																	}
																})
														.setNegativeButton(
																"取消", null)
														.create().show();
												return true;
											}
										});
							}
						});
					}

					@Override
					public void onFailedUpdateUI(int errorCode) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (finalConItem.getTag() != contact) {
									return;
								}
								finalConItem
										.updateUI(
												contact,
												new Person());
							}
						});
					}
				});

				convertView = conitem;
			}

			return convertView;
		}

		// Every row reports id 0, so row ids carry no meaning for this list.
		public long getItemId(int position) {
			return 0;
		}

		// Empty lists count as one row for the placeholder: 0 contacts give 1 row, 4 give 4.
		public int getCount() {
			return Relation.getConcactList().size() == 0 ? 1
					: Relation.getConcactList().size();
		}

		public Object getItem(int position) {
			return Relation.getConcactList().size() == 0 ? null
					: Relation.getConcactList().get(position);
		}
	};

	/**
	 * Pairs with the registration in onResume; Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered, so the two must stay balanced.
	 */
	public void onPause() {
		getActivity().unregisterReceiver(msgRec);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Listens for the chat SDK's new-message action; priority 2 places this receiver among
		// others when the broadcast is ordered.
		IntentFilter ift = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		ift.setPriority(2);
		getActivity().registerReceiver(msgRec, ift);
		// Redraws so contact changes made while paused show on return.
		adptCon.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void initData() {
		presenter = new Presenter(this);
		// The tab labels depend on the user's type: STG users get a friends label, everyone else a
		// followers label.
		if (User.getSelf().isSTG()) {
			indicateList = new String[] { "会话", "好友" };
		} else {
			indicateList = new String[] { "会话", "粉丝" };
		}
		context = getActivity();
		handler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and unregistered in onDestroy.
		MibevioApp.getOtto().register(this);
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		MibevioApp.getOtto().unregister(this);
		super.onDestroy();
	}

	@Override
	public void addViewToFgm() {
		super.addViewToFgm();
		getActionBar().setTittle(getResources().getString(R.string.appName));
		getActionBar().setHomeBtnAsHome(getActivity());
		getActionBar().addOperateButton(R.drawable.sab_search,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DoUtil.startActivityNiuB(getActivity(), new Intent(
								getActivity(), Act_Search.class));
					}
				});
	}

	@Override
	public TabPagerSpec[] giveTabPagerSpec() {

		mplvConversation = WidgetFactory.createPullToRefreshListView(
				getActivity(), false);
		mplvRelation = WidgetFactory.createPullToRefreshListView(getActivity(),
				false);
		adpRelation = new Adp_Relation();

		mplvRelation.getRefreshableView().setAdapter(adpRelation);
		mplvConversation.getRefreshableView().setAdapter(adptCon);

		// These list-level handlers do nothing; each conversation row sets its own click and
		// long-click handlers in getView.
		mplvConversation.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		mplvConversation.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return true;
					}
				});

		// Pulling down on conversations only redraws from the in-memory list and ends the refresh
		// at once.
		mplvConversation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adptCon.notifyDataSetChanged();
				mplvConversation.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// Starts the presenter's background relation refresh; the pull state is ended later
		// through relationRefreshComplete.
		mplvRelation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				presenter.onRefreshRelation();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// Tab order matters: conversations are index 0 and relations index 1, the indexes passed
		// to onPageChanged.
		TabPagerSpec[] specList = {
				new TabPagerSpec(mplvConversation, "会话"),
				new TabPagerSpec(mplvRelation, "好友") };

		return specList;
	}

	@Override
	public void onPageChanged(int newIndex) {
		// The presenter decides whether the relation list needs a first load.
		presenter.onPageChanged(newIndex);
	}

	@Subscribe
	public void relationChanged(RelationListUpdateEvent event) {
		// Rebuild the beans before notifying, because the relation adapter reads the presenter's
		// list directly.
		presenter.updateRelationBean();
		relationAdapterNotify();
	}

	/**
	 * Conversation row inflated from item_conversation: avatar, unread badge, name and last
	 * message.
	 */
	class ConItem extends RelativeLayout {

		final static int HeadID = 101;
		ImageView leftPic;
		TextView tvUnread;
		TextView title;
		TextView subtitle;

		public ConItem(Context context) {
			super(context);
			LayoutInflater.from(getContext()).inflate(
					R.layout.item_conversation, this);
			leftPic = (ImageView) findViewById(R.id.leftPic);

			tvUnread = (TextView) findViewById(R.id.tvUnread);
			title = (TextView) findViewById(R.id.title);
			subtitle = (TextView) findViewById(R.id.subtitle);

			// Gives the avatar the fixed id HeadID, 101.
			leftPic.setId(HeadID);

		}

		/**
		 * The name comes from the person, and the last message is turned into a spannable using
		 * the activity. A zero unread count hides the badge with INVISIBLE, so the row layout
		 * keeps its space; a count of 3 shows "3". The avatar loads with the round display option.
		 */
		public void updateUI(ContactItemInfo concact, Person p) {

			title.setText(p.getShowName());
			subtitle.setText(StringUtil.stringToSpannableString(
					concact.lastMsg, getActivity()));

			if (concact.unReadCount == 0) {
				tvUnread.setVisibility(View.INVISIBLE);
			} else {
				tvUnread.setVisibility(View.VISIBLE);
			}

			tvUnread.setText(concact.unReadCount + "");
			ImageLoaderUtil.getImageLoader(context).displayImage(
					p.getHeadUrl(), leftPic, ImageLoaderUtil.getDioRound());
		}
	}

	/**
	 * Lists the organizations the user follows, shown inside the dialog opened from a group row.
	 * There is no empty placeholder, and getItemId returns the position.
	 */
	public class Adp_ConFollow extends ParentAdapter {
		private List<Person> followList;
		private Context context;

		public Adp_ConFollow(Context context, List<Person> followList) {
			this.context = context;
			this.followList = followList;
		}

		@Override
		public int getCount() {
			return followList.size();
		}

		@Override
		public Person getItem(int position) {
			return followList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is only one row kind, so any convertView is reused as a Commom_Item.
			if (convertView == null) {
				Commom_Item commomItem = new Commom_Item(context);
				convertView = commomItem;
			}

			((Commom_Item) convertView).updateForRelation(getItem(position));

			// The listener is replaced on every bind, so a reused view opens the homepage of the
			// person it now shows.
			convertView.setOnClickListener(ListenerFactory_Person
					.gotoHomePageListener(context, getItem(position).getId(),
							"enterHp_bycommunication_relation_v2"));
			return convertView;
		}

	}

	/**
	 * Draws the presenter's RelationBean list with three row kinds: an empty-tip placeholder, a
	 * plain person row and a group row that opens the followed-organization dialog. An empty bean
	 * list gives zero rows, because no placeholder is added here.
	 */
	private class Adp_Relation extends ParentAdapter {

		@Override
		public int getCount() {
			return presenter.getRelationBeanList().size();
		}

		@Override
		public RelationBean getItem(int position) {
			return presenter.getRelationBeanList().get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (getItem(position).getType() == RelationBean.FBType.emptyTip) {
				if (convertView == null
						|| !(convertView instanceof Item_Empty)) {
					convertView = new Item_Empty(context);
				}
				((Item_Empty) convertView).updateUI(getItem(position)
						.getTipText());
			} else if (getItem(position).getType() == RelationBean.FBType.normal) {
				if (convertView == null
						|| !(convertView instanceof Commom_Item)) {
					convertView = new Commom_Item(context);
				}
				// Removes any click handler a reused group row may still carry.
				convertView.setOnClickListener(null);
				((Commom_Item) convertView).updateForRelation(getItem(position)
						.getPersonData());
			} else if (getItem(position).getType() == RelationBean.FBType.group) {
				if (convertView == null
						|| !(convertView instanceof Commom_Item)) {
					convertView = new Commom_Item(context);

				}
				((Commom_Item) convertView).setAsOrgnizationFollow();
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is built at click time from the bean at the position bound to
						// this row.
						ListView listview = new ListView(context);
						Adp_ConFollow adapter = new Adp_ConFollow(
								context, getItem(position).getOrgList());
						listview.setAdapter(adapter);
						new AlertDialog.Builder(context)
								.setView(listview)
								.setTitle("我关注的组织").setNeutralButton("关闭", null)
								.create().show();
					}
				});
			}
			return convertView;
		}
	}

	@Override
	public void doRefreshRelation(boolean isWithBar) {
		// Called by the presenter, for example when the relation list is still empty on a page
		// change.
		mplvRelation.doPullRefreshing(isWithBar, 0);
	}

	@Override
	public void showToast(String toast) {
		DoUtil.showToast(getActivity(), toast);
	}

	@Override
	public void gotoSingleChat(int position) {
		// The position indexes Relation's contact list directly, as in adptCon.
		Intent it = Act_Chat.createIntentSingleChat(getActivity(),
				Relation.getConcactList().get(position).toPersonID);
		startActivity(it);
	}

	@Override
	public void popRemoveConHistoryDialog(final int position) {
		new AlertDialog.Builder(getActivity()).setMessage("删除该会话记录？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public void relationRefreshComplete() {
		// The list exists only after giveTabPagerSpec has run.
		if (mplvRelation != null) {
			mplvRelation.onPullDownRefreshComplete();
		}
	}

	@Override
	public void relationAdapterNotify() {
		// The adapter is also created in giveTabPagerSpec, so a relation event arriving before
		// then only rebuilds the beans.
		if (adpRelation != null) {
			adpRelation.notifyDataSetChanged();
		}
	}

	@Override
	public void convasationAdapterNotify() {
		if (adptCon != null) {
			adptCon.notifyDataSetChanged();
		}
	}
}
