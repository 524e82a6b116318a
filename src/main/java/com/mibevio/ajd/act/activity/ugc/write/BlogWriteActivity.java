/*
 * Composes either a new post or a repost, and queues it for background upload. onCreate reads the
 * intent extras to pick the mode, restores any saved draft, wires up the chat box and topic bar,
 * and may open the topic or image picker straight away. Picker results come back through
 * onActivityResult and refresh the pictures, the topic or the mentions. Mentions are stored in the
 * text as [a=uid]@name[/a] tags, and onChange draws them as image spans. On confirm, sendThisBlog
 * writes a Task and its TaskPic rows to the database, adds the task to the send box's pending list
 * and starts the upload service.
 */
package com.mibevio.ajd.act.activity.ugc.write;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.at.item.MyDrawable;
import com.mibevio.ajd.act.activity.commom.choosephoto.ChoosedPicActivity;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.activity.ugc.addtopic.AddTopicActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.item.Item_BlogExt;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.component.imgbox.ImgBoxAdapter;
import com.mibevio.ajd.component.imgbox.ImgBoxLayout;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.db.DbTaskPic;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.model.dbmodel.TaskPic;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.service.PostBlogLaterSevice;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogWriteActivity extends ParentActivity implements IView{

	/**
	 * The start type decides what onCreate opens. TEXT opens nothing, TOPIC opens the topic
	 * picker, and GALLERY or CAMERA open the image chooser with startType 2 or 3.
	 */
	public static final int START_TYPE_TEXT = 1;
	public static final int START_TYPE_GALLERY = 2;
	public static final int START_TYPE_CAMERA = 3;
	public static final int START_TYPE_TOPIC = 4;
	/**
	 * This is the request code for AddTopicActivity. The image chooser returns under 1,
	 * ChoosedPicActivity under 2 and the mention picker under 101.
	 */
	public static final int GOTO_TOPIC = 6;

	@ViewInject(R.id.act_write_actionbar)
	private ActionBarLayout actionbar;

	private static final String TAG = BlogWriteActivity.class.getSimpleName();
	@ViewInject(R.id.blogTopic) private LinearLayout blogTopic;
	@ViewInject(R.id.tvTopic) private TextView tvTopic;
	/**
	 * It is static so that the static countAtNum can read the text; onDestroy sets it to null.
	 */
	@ViewInject(R.id.blogEditText) private static AppCompatEditText blogEditText;
	@ViewInject(R.id.chatbox) private WriteChatBox chatbox;
	@ViewInject(R.id.picBox) private ImgBoxLayout picbox;
	@ViewInject(R.id.shareLayout) private Item_BlogExt shareLayout;

	@ViewInject(R.id.btTopic) private ImageButton btTopic;
	@ViewInject(R.id.llUp) private RelativeLayout llUp;

	/**
	 * Paths of the chosen images; sendThisBlog saves one TaskPic per entry. Reposts always start
	 * with an empty list.
	 */
	public static List<String> pathList;
	/**
	 * The users mentioned in the text. A result under request code 101 replaces it, and countAtNum
	 * rebuilds it from the tags.
	 */
	public static List<User> list = new ArrayList<>();
	private ImgBoxAdapter picboxAdpter;
	/**
	 * The picture quality returned by the chooser. Each TaskPic stores its ordinal.
	 */
	private BmpUtil.DefinationLevel defination = BmpUtil.DefinationLevel.STANDARD;

	private int startType = START_TYPE_TEXT;
	private String topicData;
	private int type = 1;    //1发新微博       2转发
	private Ext ext;         //Ext需要保存的属性集合
	private long transId;    //转发的微博id
	private String startContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_writeblog);
		ViewUtils.inject(this);

		// A blogType of 1 means a new post; any other value, including a missing extra, is handled
		// as a repost.
		type = getIntent().getIntExtra("blogType", 1);
		topicData=getIntent().getStringExtra("topic");
		if (type == 1) {
			topicData=getIntent().getStringExtra("topic");
			startType = getIntent().getIntExtra("startType", START_TYPE_TEXT);
			startContent=getIntent().getStringExtra("startContent");
			// When there is no "bundle" extra, getBundleExtra returns null, so the call throws and
			// the catch falls back to an empty list.
			try{
				Bundle b=getIntent().getBundleExtra("bundle");
				pathList=b.getStringArrayList("pathList");
			}catch(Exception e){
				pathList=new ArrayList<>();
			}
			picbox.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
		} else {
			Intent intent = getIntent();
			String extList=intent.getStringExtra("extDo");
			transId=intent.getLongExtra("blogId",0);
			// The "extDo" JSON becomes the Ext shown in the share layout, which is serialized
			// again into the repost task.
			ext= JsonUtil.Json2T(extList,Ext.class,new Ext());
			picbox.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
			shareLayout.updateUI(ext);
			pathList=new ArrayList<>();
		}

		// Being static, the mention list would outlive the activity, so it is reset on every
		// launch.
		list=new ArrayList<>();

		actionbar.setTittle("发动态");
		actionbar.setHomeBtnAsBack(this);
		actionbar.addOperateButton(R.drawable.icon_actionbar_confirm, onComfirmClickListener, false);
		Toast.makeText(BlogWriteActivity.this, "发动态字数限制300字哟~~", Toast.LENGTH_SHORT).show();

		blogEditText.setHint(DoUtil.getRandomHintForWrite(getApplicationContext()));
		//恢复备份
		try{
			// The saved draft fills the editor first. A non-blank startContent replaces it further
			// down, so the passed content takes priority.
			String backup=SpUtil.loadString(SpKey.WRITE_BLOG_BACKUP);
			blogEditText.setText(backup);
		}catch(Exception e){
			e.printStackTrace();
		}

		chatbox.setEditText(blogEditText,llUp);
		chatbox.setCallBack(new WriteChatBox.WriteChatboxCallBack() {

			@Override
			public void onTopicClick(final String topic) {
				blogTopic.setVisibility(View.VISIBLE);
				tvTopic.setText(topic);
				topicData=topic;
			}

			@Override
			public void hideKeyBoard() {
				// The keyboard is hidden only when the window is not already in the hidden state
				// and some view has focus, because that view's window token is needed.
				if(getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
					if (getCurrentFocus()!=null){
						InputMethodManager manager=(InputMethodManager)BlogWriteActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});

		btTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blogTopic.setVisibility(View.GONE);
			}
		});

		if(!StringUtil.isDoBlank(startContent)){
			blogEditText.setText(startContent);
		}

		// The topic bar shows only for topics longer than one character; a null or one-character
		// topic hides it.
		if((topicData != null)&&(topicData.length()>1)){
			tvTopic.setText(topicData);
			blogTopic.setVisibility(View.VISIBLE);
		}else{
			blogTopic.setVisibility(View.GONE);
		}

		// The picture box and its adapter are given the same pathList instance.
		picbox.init(DensityUtil.getWidth(), pathList);
		picboxAdpter = new ImgBoxAdapter(this, pathList,2,9);
		picbox.update(picboxAdpter);

		if (startType != START_TYPE_TEXT) {
			if (startType == START_TYPE_TOPIC) {
				Intent intent = new Intent(BlogWriteActivity.this, AddTopicActivity.class);
				startActivityForResult(intent, GOTO_TOPIC);
			} else
			{
				// The current paths go along in a bundle, and the chooser's answer arrives under
				// request code 1.
				Intent it = ImgChooseActivity.createIntent(this, 9, "",false);
				Bundle b=new Bundle();
				b.putStringArrayList("pathList", (ArrayList<String>) pathList);
				it.putExtra("bundle",b);
				if (startType == START_TYPE_GALLERY) {
					it.putExtra("startType", 2);
				}else{
					it.putExtra("startType", 3);
				}
				startActivityForResult(it, 1);
			}
		}
		// Reposts switch the chat box to its repost mode after all other setup.
		if(type!=1){
			chatbox.toTransMode();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case GOTO_TOPIC:
					String topic = data.getStringExtra("topic");
					blogTopic.setVisibility(View.VISIBLE);
					tvTopic.setText(topic);
					break;
				case 1:
					// The result is a new list, so a new adapter is built; the old one still holds
					// the previous list.
					pathList=ImgChooseActivity.getResultPicList(data);
					defination=ImgChooseActivity.getResultDefinationLevel(data);
					picbox.update(new ImgBoxAdapter(this, pathList,2,9));
					break;
				case 2:
					pathList=ChoosedPicActivity.getResultPicList(data);
					defination=ImgChooseActivity.getResultDefinationLevel(data);
					picbox.update(new ImgBoxAdapter(this, pathList,2,9));
					break;
				case 101:
					// The returned list is the full selection. onAtBack compares it with the old
					// list before list is replaced, so this order matters. onChange runs last
					// because the inserts and removals use setText with plain strings, which drops
					// the spans.
					List<User> newList= (List<User>) data.getSerializableExtra("atspan");
					onAtBack(list,newList);
					list.clear();
					list.addAll(newList);
					onChange();
					break;
			}
		}
	}

	public static void countAtNum(){
		String spannableString = blogEditText.getText().toString();
		// The lazy .*? makes tags that sit next to each other match one at a time instead of as a
		// single long span.
		String zhengze = "\\[a=.*?\\].*?\\[\\/a\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		Matcher matcher = sinaPatten.matcher(spannableString);
		list.clear();
		while (matcher.find()) {
			String key = matcher.group();
			Pattern patternUid = Pattern.compile("\\[a=.*?\\]", Pattern.CASE_INSENSITIVE);
			Matcher matcherUid=patternUid.matcher(key);
			while(matcherUid.find()){
				String keyUid = matcherUid.group();
				String temp = keyUid.substring(3);
				Long uid = Long.valueOf(temp.replace("]", ""));
				User user=new User(uid);
				list.add(user);
			}
		}
	}

	private void onChange() {
		// The cursor position is saved because setText moves the cursor. The text keeps the same
		// length, so the position stays valid.
		int insert = blogEditText.getSelectionStart();
		SpannableString spannableString = new SpannableString(
				blogEditText.getText().toString());

		String zhengze = "\\[a=.*?\\].*?\\[\\/a\\]";

		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		Matcher matcher = sinaPatten.matcher(spannableString);

		while (matcher.find()) {
			String key = matcher.group();
			String name="";
			Long uid = 0L;
			Pattern patternUid = Pattern.compile("\\[a=.*?\\]", Pattern.CASE_INSENSITIVE);
			Matcher matcherUid=patternUid.matcher(key);
			while(matcherUid.find()){
				String keyUid = matcherUid.group();
				String temp = keyUid.substring(3);
				uid = Long.valueOf(temp.replace("]", ""));
			}
			// For "[a=42]@Ann[/a]", this matches "]@Ann[/a]". substring(1) and removing "[/a]"
			// leave "@Ann", so the name keeps its @.
			Pattern patternNick = Pattern.compile("]@.*?\\[/a\\]", Pattern.CASE_INSENSITIVE);
			Matcher matcherNick=patternNick.matcher(key);
			while(matcherNick.find()){
				String keyNick = matcherNick.group();
				keyNick = keyNick.substring(1);
				name = keyNick.replace("[/a]", "");
			}
			MyDrawable drawable=new MyDrawable(name,uid);
			drawable.setBounds(0,0,0,0);
			ImageSpan imageSpan = new ImageSpan(drawable);
			// The span covers the whole tag, so the raw markup is drawn as the drawable.
			spannableString.setSpan(imageSpan, matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		blogEditText.setText(spannableString);
		blogEditText.setSelection(insert);
	}

	/**
	 * Users only in oldList are removed first, then users only in newList are inserted at the
	 * cursor. Membership uses User.equals through contains.
	 */
	public void onAtBack(List<User> oldList, List<User> newList) {
		List<User> addList = new ArrayList<>();
		List<User> reList = new ArrayList<>();
		for (User oldone: oldList){
			if (!newList.contains(oldone)){
				reList.add(oldone);
			}
		}
		for (User newone: newList){
			if (!oldList.contains(newone)){
				addList.add(newone);
			}
		}
		for (User user: reList) {
			atReOneUser(user);
		}
		for (User user: addList) {
			atAddOneUser(user);
		}
	}

	public void atAddOneUser(User user){
		if (user != null){// 先把value值写到EditText上
			String orgin = blogEditText.getText().toString();
			// For user 42 named Ann, this builds "[a=42]@Ann[/a]". The tag goes in at the cursor,
			// and the cursor then moves past it.
			String str = "[a=" + user.getUserId() + "]@" + user.getShowName() + "[/a]";
			int insertPosition = blogEditText.getSelectionStart();
			orgin = orgin.substring(0, insertPosition) + str + orgin.substring(insertPosition, orgin.length());
			blogEditText.setText(orgin);
			blogEditText.setSelection(insertPosition + str.length());
		}
	}

	/**
	 * Looks for the first tag whose id matches the user. String.replace then removes every
	 * identical copy of that tag text. If no tag matches, the text is set back unchanged.
	 */
	private void atReOneUser(User user){
		String spannableString = blogEditText.getText().toString();
		String zhengze = "\\[a=.*?\\].*?\\[\\/a\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		Matcher matcher = sinaPatten.matcher(spannableString);
		String tettmp = spannableString;
		while (matcher.find()) {
			String key = matcher.group();
			Pattern patternUid = Pattern.compile("\\[a=.*?\\]", Pattern.CASE_INSENSITIVE);
			Matcher matcherUid=patternUid.matcher(key);
			boolean duck=false;
			while(matcherUid.find()){
				String keyUid = matcherUid.group().substring(3).replace("]", "");
				// The id is compared as a string, so "042" would not match user 42.
				if(keyUid.equals(String.valueOf(user.getUserId()))){
					duck = true;
					break;
				}
			}
			if(duck){
				tettmp = spannableString.replace(key, "");
				break;
			}
		}
		blogEditText.setText(tettmp);
	}

	private void sendThisBlog(String blogContent) {
		//更新话题历史栈
		if (tvTopic.getText().toString().length() > 0) {
			// The topic history is a JSON array of strings in shared preferences. An empty value
			// starts a new array, and a topic already present is not added again.
			String t = SpUtil.loadString(SpKey.HISTROY_TOPIC_LIST_STRING, "");
			if (t.length() == 0) {
				JSONArray jsonArray = new JSONArray();
				jsonArray.add(tvTopic.getText().toString());
				SpUtil.saveString(SpKey.HISTROY_TOPIC_LIST_STRING, jsonArray.toJSONString());
			} else {
				List<String> list = JsonUtil.string2List(t, String.class);

				boolean duck = false;
				for (String s : list) {
					if (s.equals(tvTopic.getText().toString())) {
						duck = true;
					}
				}
				if (!duck) {
					JSONArray jsonArray = JsonUtil.string2JArray(t);
					jsonArray.add(tvTopic.getText().toString());
					SpUtil.saveString(SpKey.HISTROY_TOPIC_LIST_STRING, jsonArray.toJSONString());
				}
			}

		}
//			活络隐藏下keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(blogEditText.getWindowToken(), 0);
		//			把task保存进数据库
		JSONObject jsonObject = new JSONObject();
		// The content is stored wrapped as {"string": content}.
		jsonObject.put("string", blogContent);
		if (type == 1) {
			Task task;
			// The topic is saved only while the bar is visible. A hidden bar gives "", even if
			// tvTopic still holds text.
			if (blogTopic.getVisibility() == View.VISIBLE) {
				// New posts use 0 as the repost id and "" as the ext.
				task = new Task(0L, "", jsonObject.toJSONString(), tvTopic.getText().toString(), false);
			} else {
				task = new Task(0L, "", jsonObject.toJSONString(), "", false);
			}
			// The task is saved first so that its generated id can link the TaskPic rows.
			long taskId = DbTask.getInstance().saveOne(task);
			//				把 taskPic保存进数据库
			for (int i = 0; i < pathList.size(); i++) {
				// Each path is stored with a "path=" prefix, together with the quality ordinal and
				// the owning task id.
				TaskPic taskPic = new TaskPic("path=" + pathList.get(i),defination.ordinal(), taskId);
				DbTaskPic.getInstance().saveOne(taskPic);
			}

			// The pending list gets the Task read back by id, not the object that was built here.
			Task task2 = DbTask.getInstance().loadOne(taskId);
			//从数据库读出对应的，加入未完成队列
			com.mibevio.ajd.act.activity.commom.sendbox.Presenter.getTaskList().add(task2);
		} else {
			String extObject = JsonUtil.Object2Json(ext);
			Task task;
			if (blogTopic.getVisibility() == View.VISIBLE) {
				// Reposts carry the original post's id and the serialized Ext, and save no
				// pictures.
				task = new Task(transId, extObject, jsonObject.toJSONString(),tvTopic.getText().toString(), false);
			} else {
				task = new Task(transId, extObject, jsonObject.toJSONString(), "", false);
			}
			long taskId = DbTask.getInstance().saveOne(task);
			Task task2 = DbTask.getInstance().loadOne(taskId);
			com.mibevio.ajd.act.activity.commom.sendbox.Presenter.getTaskList().add(task2);
		}
		//			开启上传service，去上传
		Intent intentPostTask = new Intent(BlogWriteActivity.this, PostBlogLaterSevice.class);
		startService(intentPostTask);
		setResult(RESULT_OK);
		finish();
		showToast("正在默默发送...");
	}

	// 如果话题面板或表情面板在显示，就隐藏。否则弹出保存草稿提醒
	@Override
	public void onBackPressed() {
		// The first back press closes an open topic or smiley panel. Only when neither panel is
		// showing does back lead to the draft prompt.
		if(chatbox.topicPanel.getVisibility()== View.VISIBLE ||
				chatbox.smilePanel.getVisibility()==View.VISIBLE){
			chatbox.topicPanel.setVisibility(View.GONE);
			chatbox.smilePanel.setVisibility(View.GONE);
		}else{
			popSaveDraftDialog();
		}
	}

	private void popSaveDraftDialog() {
		// Empty or blank text closes the screen without asking and leaves the stored draft as it
		// was. Otherwise "否" clears the draft and "保存" stores the current text. Every path
		// finishes with RESULT_CANCELED.
		if (blogEditText.getText().toString().length() != 0) {

			if(StringUtil.isDoBlank(blogEditText.getText().toString())){
				finish(RESULT_CANCELED);
			}else{
				new AlertDialog.Builder(this).setMessage("保存草稿吗？").setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
										int arg1) {
						SpUtil.saveString(SpKey.WRITE_BLOG_BACKUP, "");
						finish(RESULT_CANCELED);
					}
				}).setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
										int arg1) {
						SpUtil.saveString(SpKey.WRITE_BLOG_BACKUP,blogEditText.getText().toString());
						finish(RESULT_CANCELED);
					}
				}).create().show();
			}
		} else {
			finish(RESULT_CANCELED);
		}
	}

	@Override
	protected void onDestroy() {
		// This drops the static reference to the view once the activity is gone.
		blogEditText=null;
		super.onDestroy();
	}



	/**
	 * Text longer than 1000 characters is refused with a toast. Text that
	 * StringLengthExceptSpaceLine counts as 0 is refused if there are no pictures. With pictures,
	 * a dialog offers ready-made texts. Anything else is sent as typed.
	 */
	View.OnClickListener onComfirmClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (blogEditText.getText().length()>1000){
				Log.e(TAG, blogEditText.getText().length()+"----------------");
				blogEditText.getText().toString().substring(0,1000);
				DoUtil.showToast(BlogWriteActivity.this, "亲,您的微博字数不能超过1000字哦");
			}else if (StringUtil.StringLengthExceptSpaceLine(blogEditText.getText().toString()) == 0) {
				if (pathList.size()==0){
//						没有话，没有图片，什么都没有
					DoUtil.showToast(BlogWriteActivity.this, "你还啥都没说呢");
				}else{
//						没有话，有图片，弹窗
					final String[] item = getResources().getStringArray(R.array.BlogContentWhenNopicList);
					new AlertDialog.Builder(BlogWriteActivity.this).
							setTitle("快速补充文字").
							setNegativeButton("我自己来写", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// "我自己来写" puts focus back on the editor and toggles the soft
									// keyboard so the user can type.
									blogEditText.requestFocus();
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							}).
							setItems(item, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The chosen ready-made text replaces the editor content and
									// is sent at once.
									blogEditText.setText(item[which]);
									sendThisBlog(blogEditText.getText().toString());
									return;
								}
							}).create().show();
				}
			} else {
//					有话，直接发
				sendThisBlog(blogEditText.getText().toString());
			}
		}
	};

}
