/*
 * Lists every stored version, read once from local storage when the page opens. Tapping a row
 * shows its notes in a dialog.
 */
package com.mibevio.ajd.act.activity.assist.updatelist;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.dao.VersionManage;
import com.mibevio.ajd.dao.dominother.VersionFeature;

import java.util.List;

public class Act_UpdateList extends Act_Common_Linear {

	private ListView mListview;
	private Adapter mAdapter;

	private List<VersionFeature> vfList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("版本更新内容");

		mListview = new ListView(this);
		mListview.setDivider(null);
		// -1 is MATCH_PARENT for both width and height, so the list fills the content area.
		mParent.addView(mListview, -1, -1);

		vfList = VersionManage.getVersionList();
		// The adapter keeps this list reference, and nothing here reloads it later.
		mAdapter = new Adapter(this, vfList);
		
		for(VersionFeature item:vfList) {
			Log.v("ss","name="+item.getShowName());
		}
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
	}

}
