/*
 * Lets the user pick people to mention from their relation list, with a search box that narrows
 * the list by name. Three lists share the state: allList holds every candidate, shownList holds
 * the ones matching the current search, and chosenList holds the picks in the order they were
 * made. Tapping a row toggles that user in chosenList, and the confirm button returns chosenList.
 * filter reads adapter and tvEmpty, so onCreate calls it only after both are set.
 */
package com.mibevio.ajd.act.activity.commom.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.listener.SimpleTextMatcher;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the people to mention (@) from the user's relations, filtered by name. Extra and result
 * "atspan": the chosen users (ArrayList of User); the result keeps the earlier choices first.
 */
public class AtActivity extends ParentActivity {

	private final List<User> allList = new ArrayList<>();
	private final List<User> shownList = new ArrayList<>();
	private final ArrayList<User> chosenList = new ArrayList<>();
	private AtAdapter adapter;
	private TextView tvEmpty;

	public static Intent createIntent(Context ctx, List<User> current) {
		Intent it = new Intent(ctx, AtActivity.class);
		it.putExtra("atspan", current == null ? new ArrayList<User>() : new ArrayList<>(current));
		return it;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_act_at);
		List<User> current = (List<User>) getIntent().getSerializableExtra("atspan");

		try {
			// If loading the relations fails, allList stays empty and the list shows the "nobody
			// to mention yet" text.
			allList.addAll(RelationManager.getRelationList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The earlier choices are kept in order; a relation counts as chosen when its id matches.
		if (current != null) {
			for (User c : current) {
				// An earlier choice that is not among the relations is put at the top of allList
				// so it can still be seen and unchosen. For example, missing users A and B end up
				// as [B, A, ...], while chosenList keeps A before B.
				User same = find(c.getUserId());
				if (same == null) {
					allList.add(0, c);
					same = c;
				}
				// Duplicate entries in the incoming list are chosen only once.
				if (!chosenList.contains(same)) {
					chosenList.add(same);
				}
			}
		}

		ActionBarLayout actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		actionbar.setHomeBtnAsBack(this);
		actionbar.setTittle("提醒谁看");
		actionbar.addTextButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The chosen users go back as the same Serializable ArrayList under "atspan".
				data.putExtra("atspan", chosenList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		tvEmpty = (TextView) findViewById(R.id.comp_tv_empty);
		EditText etSearch = (EditText) findViewById(R.id.comp_et_search);
		etSearch.addTextChangedListener(SimpleTextMatcher.create(new SimpleTextMatcher.TextChange() {
			@Override
			public void onTextChange(CharSequence s, int cursor) {
				filter(s.toString());
			}
		}));
		ListView listView = (ListView) findViewById(R.id.comp_listview);
		adapter = new AtAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shownList, not allList, so a tap still hits the right user
				// while a search is active.
				User user = shownList.get(position);
				if (chosenList.contains(user)) {
					chosenList.remove(user);
				} else {
					chosenList.add(user);
				}
				adapter.notifyDataSetChanged();
			}
		});
		filter("");
	}

	/**
	 * Ids are compared as Long with equals. A user whose id is null never matches, so an earlier
	 * choice with a null id is always added to allList again.
	 */
	private User find(Long uid) {
		for (User u : allList) {
			if (u.getUserId() != null && u.getUserId().equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private void filter(String key) {
		// The match is a case-insensitive substring test on the trimmed key. For example, "Ann "
		// becomes "ann" and matches "Joanna". An empty key keeps everyone.
		key = key.trim().toLowerCase();
		shownList.clear();
		for (User u : allList) {
			String name = u.getShowName() == null ? "" : u.getShowName().toLowerCase();
			if (key.length() == 0 || name.contains(key)) {
				shownList.add(u);
			}
		}
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(shownList.isEmpty() ? View.VISIBLE : View.GONE);
		// The empty text tells "no relations at all" apart from "search found nothing".
		tvEmpty.setText(allList.isEmpty() ? "还没有可以提醒的人，先去关注几个吧" : "没有找到这个人");
	}

	private class AtAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shownList.size();
		}

		@Override
		public Object getItem(int position) {
			return shownList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.comp_item_at, parent, false);
			User user = shownList.get(position);
			ImageDisplayUtil.displayCircle((ImageView) v.findViewById(R.id.comp_iv_head),
					user.getHeadImage() == null ? null : user.getHeadImage().getImageUrl());
			((TextView) v.findViewById(R.id.comp_tv_name)).setText(user.getShowName());
			((CheckBox) v.findViewById(R.id.comp_cb)).setChecked(chosenList.contains(user));
			return v;
		}
	}
}
