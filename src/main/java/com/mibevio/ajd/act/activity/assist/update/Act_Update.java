/*
 * Shows the newest release's notes and lets the user check for an update. A Presenter runs a
 * background refresh that fills its version list from local storage and then from the network.
 * Each fill calls updateUI, and the end of the run stops the refresh icon's animation. The list is
 * newest-first, so index 0 drives the header, the tip and sharing. The update button hands the
 * real check to the Umeng update agent.
 */
package com.mibevio.ajd.act.activity.assist.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.assist.updatelist.Act_UpdateList;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.component.share.OneKeyShare;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

public class Act_Update extends Act_Common_Linear implements IView {

	@ViewInject(R.id.tvName)
	TextView tvName;
	@ViewInject(R.id.tvBaseInfo)
	TextView tvBaseInfo;
	@ViewInject(R.id.tvFeature)
	TextView tvFeature;
	@ViewInject(R.id.tvMore)
	TextView tvMore;
	@ViewInject(R.id.tvTip)
	TextView tvTip;
	@ViewInject(R.id.btUpdate)
	Button btUpdate;

	Presenter presenter;
	ImageButton ibtRefresh;
	
	@Override
	protected void initData() {
		// onCreate and the refresh button both call runRefresh, so the presenter must exist before
		// either of them runs.
		presenter = new Presenter(this);
	}

	OnClickListener onShareListener = new OnClickListener() {
		public void onClick(View v) {
			// The list fills in the background. An empty list is treated as not ready, and
			// index 0 is the one shared.
			if (getVersionList() != null && getVersionList().size() > 0) {
				OneKeyShare.shareUpdate(Act_Update.this, getVersionList()
						.get(0), BmpUtil.view2bmp(mParent));
			} else {
				DoUtil.showToast(Act_Update.this, "请等待刷新完成");
			}
		}
	};
	OnClickListener onRefreshListener = new OnClickListener() {
		public void onClick(View v) {
			presenter.runRefresh();
		}
	};
	OnClickListener onSeeHistoryListener = new OnClickListener() {
		public void onClick(View v) {
			MobclickAgent.onEvent(Act_Update.this, "setting_update_history");
			startActivity(new Intent(Act_Update.this,
					Act_UpdateList.class));
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("版本更新");

		ibtRefresh = getActionBarM()
				.addOperateButton(R.drawable.icon_feature_refresh, onRefreshListener);
		getActionBarM().addOperateButton(R.drawable.sab_share, onShareListener);

		LayoutInflater.from(this).inflate(R.layout.act_update, mParent);
		// Injection has to follow the inflate, because the injected fields and the OnClick binding
		// look up views from act_update.
		ViewUtils.inject(this);
		
		// Notes may hold web, email, phone or map text, and the movement method makes the linked
		// spans clickable.
		tvFeature.setAutoLinkMask(Linkify.ALL);
		tvFeature.setMovementMethod(LinkMovementMethod.getInstance());
		tvMore.setOnClickListener(onSeeHistoryListener);

		presenter.runRefresh();
	}

	public void updateUI(List<VersionFeature> vfList) {
		Log.v("sss","sss_updateUI");
		Log.v("sss","sss_vf"+JsonUtil.list2JsonSerial(vfList));
		// An empty or null list leaves the screen as it is.
		if (vfList == null || vfList.size() <= 0)
			return;

		VersionFeature newestVF = vfList.get(0);
		tvName.setText(newestVF.getShowName());
		// Prefers the incremental size when one is set: total 12.5 with add 3.2 shows 3.2mb, and
		// add 0 shows 12.5mb.
		double size = newestVF.getTotalSize();
		if (newestVF.getAddSize() != 0)
			size = newestVF.getAddSize();
		String baseInfo = "更新日期：" + TimeUtil.longToyyyyMMdd(newestVF.getReleaseTime())
				+ "\n更新大小：" + size + "mb" + "\n推荐指数："
				+ newestVF.getRankStar();
		tvBaseInfo.setText(baseInfo);

		String featureList = "";
		// Index 0 is always listed, then older entries until one is not newer than the installed
		// build: installed 5 with codes 7, 6, 5, 4 lists 7 and 6.
		for (int i = 0; i < vfList.size(); i++) {
			if (vfList.get(i).getVerNum() <= DoUtil.getVersionCode(this) && i != 0)
				break;
			String feature = vfList.get(i).getShowName() + "：";
			for (String s : vfList.get(i).getFeatureList())
				feature += "\n·  " + s;
			feature += "\n\n";
			featureList += feature;
		}
		tvFeature.setText(featureList);

		// Only equality counts as current, so a newest code below the installed one still shows
		// the button.
		if (newestVF.getVerNum() == DoUtil.getVersionCode(this)) {
			tvTip.setText("您的版本是最新的，无需更新^_^");
			btUpdate.setVisibility(View.GONE);
		} else {
			tvTip.setText("您的版本是" + DoUtil.getVersionName(this));
			btUpdate.setVisibility(View.VISIBLE);
		}
	};

	@OnClick(R.id.btUpdate)
	public void onUpdateClick(View v) {
		// With auto popup off, this listener decides the feedback, and it is set before update()
		// starts the check.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Statuses outside 0 to 3 give no feedback.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(Act_Update.this, updateInfo);
					break;
				case 1: // has no update
					DoUtil.showToast(Act_Update.this, "你已经是最新版本啦");
					break;
				case 2: // none wifi
					DoUtil.showToast(Act_Update.this, "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					DoUtil.showToast(Act_Update.this, "检测超时T_T");
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}
	
	private List<VersionFeature> getVersionList() {
		return presenter.getVersionList();
	}

	public void startRefresh() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		// The animation runs until endRefresh clears it on MSG_FINISH.
		ibtRefresh.startAnimation(anim);
	}
	
	public void endRefresh(){
		ibtRefresh.clearAnimation();
	}
	
}
