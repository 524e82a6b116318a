/*
 * Lets the user pick people from the shared relation list and send each picked one an invitation
 * to the yiqi read from the session under "yiqi". Selection lives on the Person objects
 * themselves: initData clears it, row taps and the select-all action-bar button flip it, and
 * onSelectedChange enables the invite button only while at least one person is selected. The inner
 * adapter draws every relation, marks those already in the yiqi's member list, and shows each
 * person's selected flag in a checkbox. Tapping invite sends one message per selected person and
 * closes the screen.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.MySession;
import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.Act_Common_Relative;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.IMUtil_Expand;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Act_Yiqi_Invite extends Act_Common_Relative {

	// 传递数据
	private Context mContext;
	private Yiqi yiqiData;
	/**
	 * Tracks the select-all toggle; single row taps do not update it.
	 */
	private boolean isSelectAll;

	// 数据
	private Adp_Yiqi_Invite adpter;

	// 控件
	private PullToRefreshListView ptrlv;
	private Button btLeft, btRight;

	@Override
	public void initData() {

		this.mContext = this;

		yiqiData = (Yiqi) MySession.getSession().get("yiqi");

		// The adapter ignores the list argument and re-reads getRelationList on every call.
		adpter = new Adp_Yiqi_Invite(mContext, getRelationList());

		// Selection flags live on the Person objects themselves, so any left from earlier use are
		// cleared before anything is drawn.
		for (Person person : getRelationList()) {
			person.setSelected(false);
		}

	}

	public List<Person> getRelationList() {
		return Relation.getRelationList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// yiqiData must be set by the time super.onCreate returns; if it is null the screen
		// finishes before any view is built.
		if (yiqiData == null) {
			finish();
			return;
		}

		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("邀请好友参与");
		getActionBarM().addTextButton("全选", onSelectAllClickListener);

		ptrlv = WidgetFactory.createPullToRefreshListView(this, false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.getRefreshableView().setAdapter(adpter);
		ptrlv.getRefreshableView().setOnItemClickListener(onItemClickListener);

		RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The 72dp bottom margin keeps the list's last rows clear of the button strip pinned to
		// the bottom below.
		lpScroll.setMargins(0, dp2px(48), 0, dp2px(72));

		mParent.addView(ptrlv, lpScroll);

		LinearLayout bottom = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.yiqi_detial_bottom, null);
		btLeft = (Button) bottom.findViewById(R.id.btLeft);
		btRight = (Button) bottom.findViewById(R.id.btRight);

		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParent.addView(bottom, lpBottom);

		// Only the left button is used; the right one is hidden, though onSelectedChange still
		// toggles its enabled state.
		setButtonAsInvite(btLeft);
		setButtonAsGone(btRight);

		// Starts invite disabled, since initData cleared every selection.
		onSelectedChange();
	}

	public void setButtonAsInvite(Button bt) {
		bt.setText("邀  请");
		bt.setBackgroundResource(R.drawable.btn_common_blue);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(mContext, "yiqi_invite_times");

				// Each selected person adds one "yiqi_invite_peoplecount" event and one invite
				// message; for example, three selected people give one "yiqi_invite_times" event,
				// three count events and three messages.
				for (Person p : getRelationList()) {
					if (p.isSelected()) {
						MobclickAgent.onEvent(mContext,
								"yiqi_invite_peoplecount");
						IMUtil_Expand.sendYiqiInvite(yiqiData, p.getId());
					}
				}

				DoUtil.showToast(mContext, "已经对他们发出了邀请");
				finish(RESULT_OK);

			}
		});
	}

	public void setButtonAsGone(Button bt) {
		bt.setVisibility(View.GONE);
	}

	// 下面为公共逻辑

	// 是否对动作条中的全选控件进行了点击
	View.OnClickListener onSelectAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Alternates: the first tap selects everyone and relabels the button "全不选", the next
			// clears everyone and restores "全选".
			if (!isSelectAll) {
				((Button) v).setText("全不选");
				isSelectAll = true;
				for (Person sp : getRelationList()) {
					sp.setSelected(true);
					adpter.notifyDataSetInvalidated();
				}
			} else {
				((Button) v).setText("全选");
				isSelectAll = false;
				for (Person sp : getRelationList()) {
					sp.setSelected(false);
					adpter.notifyDataSetInvalidated();
				}
			}

			onSelectedChange();

		}
	};

	/**
	 * Enables both buttons as soon as one selected person is found and disables them when none is,
	 * including an empty list; it reads btLeft and btRight, so it must run only after onCreate
	 * assigned them.
	 */
	public void onSelectedChange() {
		for (Person sp : getRelationList()) {
			if (sp.isSelected()) {
				btLeft.setEnabled(true);
				btRight.setEnabled(true);
				return;
			}
		}
		btLeft.setEnabled(false);
		btRight.setEnabled(false);
	}

	// 是否对listview的子项进行了点击
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// arg2 is used directly as the index into the relation list.
			if (!getRelationList().get(arg2).isSelected()) {
				getRelationList().get(arg2).setSelected(true);
			} else {
				getRelationList().get(arg2).setSelected(false);
			}

			onSelectedChange();

			adpter.notifyDataSetInvalidated();
		}
	};

	// 对于Adapter的封装
	public class Adp_Yiqi_Invite extends ParentAdapter {

		// 传递数据
		private Context mContext;
		private LayoutInflater mInflater;

		public Adp_Yiqi_Invite(Context context, List<Person> data) {

			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {

			return getRelationList().size();
		}

		@Override
		public Person getItem(int position) {
			return getRelationList().get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public final class ViewHolder {
			public ImageView ivHead;
			public TextView tvNick;
			public TextView tvPhone;
			public CheckBox checkbox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_yiqi_member, null);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
				holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			Person person = getItem(position);
			// 头像
			ImageLoaderUtil.getImageLoader(mContext).displayImage(person.getHeadUrl(), holder.ivHead,
					ImageLoaderUtil.getDioRound());
			holder.ivHead.setOnClickListener(ListenerFactory_Person.gotoHomePageListener(mContext, person.getId()));
			// 昵称
			holder.tvNick.setText(person.getShowName());
			// 电话号码
			holder.tvPhone.setVisibility(View.VISIBLE);
			// The phone line is reused as an orange marker for people already among the yiqi's
			// members; others hide it.
			if (alreadyIn(person.getId())) {
				holder.tvPhone.setVisibility(View.VISIBLE);
				holder.tvPhone.setTextColor(mContext.getResources().getColor(R.color.orange));
				holder.tvPhone.setText("ta已经报名了");
			} else {
				holder.tvPhone.setVisibility(View.GONE);
			}
			// checkbox
			holder.checkbox.setVisibility(View.VISIBLE);
			// Set on every bind, since a recycled row still carries the previous person's checkbox
			// state.
			if (person.isSelected()) {
				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Linear search by id over the yiqi's member list; an empty list gives false.
		 */
		public boolean alreadyIn(long pid) {
			for (Person p : yiqiData.getMemberList()) {
				if (p.getId() == pid) {
					return true;
				}
			}
			return false;
		}

	}

}
