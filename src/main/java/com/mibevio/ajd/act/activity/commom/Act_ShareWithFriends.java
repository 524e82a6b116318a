/*
 * Lets the user pick people from their relation list and sends them either a set of images or a
 * single InnerShare item. initData chooses the mode: a parseable "share" JSON extra gives an item
 * share. Anything else switches to picture mode, using the "pathList" from the "bundle" extra, as
 * Act_FormShare sends. Rows toggle a selected flag on each Person, select-all sets every flag, and
 * onSelectedChange enables the share button only while someone is selected. Pressing share runs
 * ShareWithFriendsTask off the main thread; success sets RESULT_OK and closes, and failure leaves
 * the screen open for another try.
 */
package com.mibevio.ajd.act.activity.commom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.base.Act_Common_Relative;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.component.share.InnerShareFactory;
import com.mibevio.ajd.component.share.InnerShareIntentFactory;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.network.NetworkPhp;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.IMUtil_Expand;
import com.mibevio.ajd.util.LastMsgComparator;
import com.mibevio.ajd.util.StringUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apach.mjson.MJSONObject;

public class Act_ShareWithFriends extends Act_Common_Relative {

	private PullToRefreshListView ptrlv;
	private Adp_ShareWithFriends adpter;
	private Button btLeft, btRight;
	private Context mContext;

	List<Person> personList;
	private ArrayList<String> pathList;
	InnerShare innerShare;
	private boolean isSelectAll;
	private boolean sharePics = false;

	/**
	 * Convenience for callers holding an Ext: wraps it as an InnerShare and builds the
	 * person-share intent through the factory.
	 */
	public static Intent createIntent(Context ctx, Ext ext) {
		return InnerShareIntentFactory.createShareToPerson(ctx, InnerShareFactory.createFromExt(ext));
	}

	@Override
	public void initData() {
		mContext = this;
		// Any exception while reading or parsing the share extra, not only malformed JSON, falls
		// back to picture mode with an empty InnerShare.
		try {
			String shareInfo = getIntent().getStringExtra("share");
			innerShare = InnerShareFactory.createFromJson(new MJSONObject(shareInfo));
		} catch (Exception e) {
			innerShare = new InnerShare();
			sharePics = true;
		}
		if (sharePics) {
			try {
				// A missing bundle or list leaves an empty list, so sharing then sends no pictures
				// and still returns 0.
				pathList = getIntent().getBundleExtra("bundle").getStringArrayList("pathList");
			} catch (Exception e) {
				pathList = new ArrayList<String>();
			}
		}
		Relation.updateRelationList();
		personList = Relation.getRelationList();
		Collections.sort(personList, new LastMsgComparator());//按最后聊天时间排序
		adpter = new Adp_ShareWithFriends(this, personList);

		// Flags are cleared so each visit starts with nobody chosen and the share button disabled.
		for (Person person : personList) {
			person.setSelected(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("选择分享对象");
		getActionBarM().addTextButton("全选", onSelectAllClickListener);
		ptrlv = WidgetFactory.createPullToRefreshListView(this, false);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.getRefreshableView().setAdapter(adpter);
		ptrlv.getRefreshableView().setOnItemClickListener(onItemClickListener);

		RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The 48dp top and 72dp bottom margins keep the list clear of the region above and of the
		// button bar pinned to the bottom below.
		lpScroll.setMargins(0, dp2px(48), 0, dp2px(72));
		mParent.addView(ptrlv, lpScroll);

		LinearLayout bottom = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.yiqi_detial_bottom, null);
		btLeft = (Button) bottom.findViewById(R.id.btLeft);
		btRight = (Button) bottom.findViewById(R.id.btRight);
		// Only the right button is used; setButtonAsShare turns it into the share button.
		btLeft.setVisibility(View.GONE);

		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParent.addView(bottom, lpBottom);

		setButtonAsShare(btRight);
		// Run once so the share button starts disabled while nobody is selected.
		onSelectedChange();
	}

	View.OnClickListener onSelectAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles between selecting and clearing every person; the label switches to show the
			// next action, select none or select all.
			if (!isSelectAll) {
				((Button) v).setText("全不选");
				isSelectAll = true;
				for (Person sp : personList) {
					sp.setSelected(true);
					adpter.notifyDataSetInvalidated();
				}
			} else {
				((Button) v).setText("全选");
				isSelectAll = false;
				for (Person sp : personList) {
					sp.setSelected(false);
					adpter.notifyDataSetInvalidated();
				}
			}
			onSelectedChange();
		}
	};

	public void setButtonAsShare(Button bt) {
		bt.setText("分享");
		bt.setBackgroundResource(R.drawable.btn_common_blue);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareWithFriendsTask().execute();
			}
		});
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// Flips the tapped person's flag, then refreshes the button state and the rows.
			if (personList.get(position).isSelected() == false) {
				personList.get(position).setSelected(true);
			} else {
				personList.get(position).setSelected(false);
			}
			onSelectedChange();
			adpter.notifyDataSetInvalidated();
		}
	};

	/**
	 * Returns at the first selected person, enabling both buttons; only when none is selected are
	 * both disabled. It must run after every flag change.
	 */
	public void onSelectedChange() {
		for (Person sp : personList) {
			if (sp.isSelected()) {
				btLeft.setEnabled(true);
				btRight.setEnabled(true);
				return;
			}
		}

		btLeft.setEnabled(false);
		btRight.setEnabled(false);
	}

	/**
	 * Result 0 means the sends were issued, and 1 means the inline image upload failed; a
	 * cancelable progress dialog covers the work.
	 */
	class ShareWithFriendsTask extends AsyncTask<Void, Void, Integer>
	{
		private MJSONObject jResult;

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("正在分享给好友!");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			MobclickAgent.onEvent(Act_ShareWithFriends.this, "shareWith_friend_times_v2");
			if (sharePics) {
				// 分享图片
				for (String path : pathList) {
					path = ImageDownloader.Scheme.FILE.crop(path);
					for (Person person : personList) {// 发送图片
						if (person.isSelected()) {
							MobclickAgent.onEvent(Act_ShareWithFriends.this, "shareWith_friend_person_times_v2");
							IMUtil.sendPicture(path, person.getId(), false);
						}
					}
				}
				return 0;
			} else {
				String image = innerShare.getImage();
				// An inline image string with this prefix is decoded to a bitmap, compressed to a
				// file and uploaded first. A non-zero response code returns 1 before anyone is
				// sent anything; on code 0 the returned data string replaces the inline image.
				if (!StringUtil.isDoBlank(image) && image.startsWith("iVBORw0KGgo")) {
					Bitmap bmp = BmpUtil.convertStringToIcon(image);
					String file = BmpUtil.compressBmpToFile(bmp, BmpUtil.DefinationLevel.STANDARD);
					ReponseDo jObj = NetworkPhp.ShareImageUpload(file);
					int code = jObj.getCode();
					if (code != 0) {
						return 1;
					} else {
						innerShare.setImage(jObj.getDataString());
					}
				}
				// Each selected person gets the same InnerShare, one send per person.
				for (Person sp : personList) {//发送链接
					if (sp.isSelected()) {
						MobclickAgent.onEvent(Act_ShareWithFriends.this, "shareWith_friend_person_times_v2");
						IMUtil_Expand.sendShare(sp.getId(), innerShare);
					}
				}
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer state) {
			progressDialog.dismiss();
			// On failure a toast asks the user to check the network, and the picker stays open
			// with its selection intact.
			if (state == 0) {
				DoUtil.showToast(mContext, "分享成功^_^");
				setResult(RESULT_OK);
				finish();
			} else {
				DoUtil.showToast(mContext, "因为不明原因，竟然分享失败了，请检查下您的网络，再试试^_^");
			}
		}

	}
}
