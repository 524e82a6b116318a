/*
 * Runs a paged search of blogs, topics or users and lists the results in one adapter that holds
 * all three model types. startSearch fixes the query and type, bumps generation and clears the
 * list, then load fetches the first page. Scrolling to the end calls load again, with the id of
 * the last row as the cursor. Each load captures the generation and type at send time, so answers
 * to a superseded search are ignored and a page is always parsed as the type it was asked for.
 * Tapping a row routes by the row's class to the blog, topic or home page screen.
 */
package com.mibevio.ajd.act.activity.commom.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.listener.ListenerFactory_Blog;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.listener.ListenerFactory_Topic;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.model.enumtype.SearchType;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches blogs, topics or users (general/Search), a page at a time; a row opens the blog,
 * topic or person. Extra "hotSearch": the hot word shown as the hint and searched when the box is
 * left empty.
 */
public class SearchActivity extends ParentActivity {

	/**
	 * Page size sent with each request; a page shorter than this marks the end of the results.
	 */
	private static final int PAGE = 20;

	private EditText etSearch;
	private RadioGroup rgType;
	private PullToRefreshListView ptrListView;
	private TextView tvEmpty;
	private final ResultAdapter adapter = new ResultAdapter();
	private final Handler handler = new Handler();

	private String hotSearch;
	/**
	 * Query of the current search; empty until the first accepted startSearch, and both the type
	 * radio and pull-up only act once it is set.
	 */
	private String key = "";
	/**
	 * Type of the current search, copied from the radio group in startSearch so later radio
	 * changes do not alter pages already being loaded.
	 */
	private int searchType = SearchType.BLOG;
	/** Increases with each new search, so a late answer to an older one is dropped. */
	private int generation;
	/**
	 * Rows of every loaded page in order, each a Blog, Topic or User matching searchType; read by
	 * the adapter, the click handler and lastId.
	 */
	private final List<Object> results = new ArrayList<>();

	public static Intent createIntent(Context ctx, String hotSearch) {
		Intent it = new Intent(ctx, SearchActivity.class);
		it.putExtra("hotSearch", hotSearch);
		return it;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_act_search);
		hotSearch = getIntent().getStringExtra("hotSearch");

		ActionBarLayout actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		actionbar.setHomeBtnAsBack(this);
		actionbar.setTittle("搜索");
		actionbar.addTextButton("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});

		etSearch = (EditText) findViewById(R.id.comp_et_search);
		if (!StringUtil.isDoBlank(hotSearch)) {
			etSearch.setHint(hotSearch);
		}
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					startSearch();
					return true;
				}
				return false;
			}
		});
		rgType = (RadioGroup) findViewById(R.id.comp_rg_type);
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching type re-runs only a search already made; before the first search it
				// just changes the selection.
				if (key.length() > 0) {
					startSearch();
				}
			}
		});
		tvEmpty = (TextView) findViewById(R.id.comp_tv_empty);

		ptrListView = (PullToRefreshListView) findViewById(R.id.comp_listview);
		ptrListView.setPullRefreshEnabled(false);
		ptrListView.setPullLoadEnabled(false);
		ListView listView = ptrListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the results list are ignored.
				if (position < results.size()) {
					open(results.get(position));
				}
			}
		});
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down is disabled, but any such callback is ended at once so the widget does
				// not stay refreshing.
				ptrListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (key.length() > 0) {
					load(false);
				} else {
					ptrListView.onPullUpRefreshComplete();
				}
			}
		});
	}

	/**
	 * Maps the checked radio to a search type; no check or any other id falls back to BLOG.
	 */
	private int checkedType() {
		int id = rgType.getCheckedRadioButtonId();
		if (id == R.id.comp_rb_topic) {
			return SearchType.TOPIC;
		} else if (id == R.id.comp_rb_user) {
			return SearchType.USER;
		}
		return SearchType.BLOG;
	}

	private void startSearch() {
		String text = etSearch.getText().toString().trim();
		// A blank box falls back to the hot word, which is written into the box with the cursor at
		// its end so the user sees what was searched.
		if (text.length() == 0 && !StringUtil.isDoBlank(hotSearch)) {
			text = hotSearch.trim();
			etSearch.setText(text);
			etSearch.setSelection(text.length());
		}
		if (text.length() == 0) {
			showToast("先输入要搜索的内容吧");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		key = text;
		searchType = checkedType();
		// Bumping the generation before clearing makes every load still in flight drop its answer,
		// so an old page cannot be appended to the new list.
		generation++;
		results.clear();
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(View.GONE);
		// Reaching the end of the list loads the next page.
		ptrListView.setScrollLoadEnabled(true);
		ptrListView.setHasMoreData(true);
		load(true);
	}

	/**
	 * Cursor for the next page: the id of the last loaded row, or 0 when nothing is loaded or that
	 * id is null. For example, if the last loaded blog has id 512, the next request sends 512. The
	 * final branch casts to User, so results must hold only the three model types.
	 */
	private long lastId() {
		if (results.isEmpty()) {
			return 0;
		}
		Object last = results.get(results.size() - 1);
		Long id;
		if (last instanceof Blog) {
			id = ((Blog) last).getBlogId();
		} else if (last instanceof Topic) {
			id = ((Topic) last).getTopicId();
		} else {
			id = ((User) last).getUserId();
		}
		return id == null ? 0 : id;
	}

	private void load(final boolean first) {
		// Generation and type are captured now because the callback runs later, after the user may
		// have started another search or switched type.
		final int gen = generation;
		final int type = searchType;
		if (first) {
			// Only the first page shows the blocking loading indicator; later pages load without
			// it.
			showLoading("正在搜索...");
		}
		Network.post(RequestFactoryGeneral.Search(key, type, lastId(), PAGE), handler, new Callback() {
			@Override
			public void onSuccess(Response response, String tip) {
				// An answer for an older generation is discarded without touching the list.
				if (gen != generation) {
					return;
				}
				List<?> page = parse(type, response.getDataString());
				results.addAll(page);
				adapter.notifyDataSetChanged();
				// A full page keeps scroll loading on and a short one ends it; for example, 20
				// rows keep it and 7 rows end it.
				ptrListView.setHasMoreData(page.size() >= PAGE);
				// The empty text appears only when nothing at all has been found; a short later
				// page leaves the list as is.
				if (results.isEmpty()) {
					tvEmpty.setText("没有找到相关的内容");
					tvEmpty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Response response, String tip) {
				if (gen == generation) {
					showToast(tip, "搜索失败了，检查下网络再试试");
				}
			}

			@Override
			public void onCommon(Response response, String tip) {
				// Stops the indicator only if this load started it, then ends the pull-up state;
				// this step does not check the generation.
				if (first) {
					stopLoading();
				}
				ptrListView.onPullUpRefreshComplete();
			}
		});
	}

	private static List<?> parse(int type, String data) {
		if (type == SearchType.TOPIC) {
			return JsonUtil.string2List(data, Topic.class);
		} else if (type == SearchType.USER) {
			return JsonUtil.string2List(data, User.class);
		}
		return JsonUtil.string2List(data, Blog.class);
	}

	/**
	 * Routes by the row's class; a user with a null id is not opened.
	 */
	private void open(Object item) {
		if (item instanceof Blog) {
			ListenerFactory_Blog.jumpBlogOne(this, (Blog) item, false);
		} else if (item instanceof Topic) {
			ListenerFactory_Topic.jumpTopicOne(this, (Topic) item);
		} else if (item instanceof User && ((User) item).getUserId() != null) {
			ListenerFactory_Person.gotoHomePage(this, ((User) item).getUserId());
		}
	}

	/**
	 * One adapter for all three result types, backed directly by results and positioned by index.
	 */
	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as is, which works because every type fills the same three
			// views of one layout.
			View v = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.comp_item_search, parent, false);
			ImageView iv = (ImageView) v.findViewById(R.id.comp_iv);
			TextView tvTitle = (TextView) v.findViewById(R.id.comp_tv_title);
			TextView tvSub = (TextView) v.findViewById(R.id.comp_tv_sub);
			Object item = results.get(position);
			if (item instanceof Blog) {
				Blog blog = (Blog) item;
				ImageDisplayUtil.displayCircle(iv, blog.getAuthor().getHeadImage().getImageUrl());
				tvTitle.setText(StringUtil.removeTextTag(blog.getRealContent()));
				tvSub.setText(blog.getAuthor().getShowName());
			} else if (item instanceof Topic) {
				Topic topic = (Topic) item;
				ImageDisplayUtil.displayRound(iv, topic.getIconImage().getImageUrl());
				tvTitle.setText("#" + topic.getName() + "#");
				tvSub.setText(topic.getBlogCount() + "条动态");
			} else {
				User user = (User) item;
				ImageDisplayUtil.displayCircle(iv, user.getHeadImage().getImageUrl());
				tvTitle.setText(user.getShowName());
				// Users without an intro show their department name instead.
				tvSub.setText(StringUtil.isDoBlank(user.getIntro()) ? user.getDepName() : user.getIntro());
			}
			return v;
		}
	}
}
