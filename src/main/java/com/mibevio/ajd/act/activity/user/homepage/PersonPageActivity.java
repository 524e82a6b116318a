/*
 * Displays one person's page as a pull-to-refresh list and routes the viewer's actions on it to a
 * Presenter: follow, chat, lollipop, remark and share, plus avatar, background and profile edits
 * on one's own page. The activity is the view side. It builds the widgets and forwards clicks and
 * refreshes to the presenter, which calls back through IView methods such as updateUI,
 * notifyDataChanged and the refresh-complete hooks. Own-page checks compare the person's user id
 * with UserManager's id. Image changes chain activity results: pick an image, crop it, then pass
 * the cropped path to the presenter.
 */
package com.mibevio.ajd.act.activity.user.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.commom.FastComentActivity;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.activity.commom.imgcrop.ImgCropActivity;
import com.mibevio.ajd.act.activity.user.editinfo.EditInfoOrgActivity;
import com.mibevio.ajd.act.activity.user.editinfo.EditInfoUserActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.listener.ListenerFactory_Chat;
import com.mibevio.ajd.act.listener.OnScrollDistanceListener;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.imim.HXHelper;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.MathUtil;
import com.mibevio.ajd.util.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Presenter for its lifetime. The adapter gets the presenter's person and lists in
 * initUI and the focus list again in updateUI, and redraws only through notifyDataSetChanged.
 */
public class PersonPageActivity extends FastComentActivity implements IView {
	private PullToRefreshListView mListView;
	private Adapter mAdapter;
	private ActionBarLayout actionbar;
	private Presenter presenter;

	private CommentBox commentBox;

	/**
	 * Request codes for startActivityForResult. Each GOTO_CHOOSE result starts a crop under the
	 * matching REQ_CROP code, so all five values must stay distinct.
	 */
	public static final int GOTO_CHOOSE_BACKGROUND = 1;
	public static final int GOTO_CHOOSE_HEAD = 2;
	public static final int GOTO_EDIT_USER_INFO = 3;
	public static final int REQ_CROP_BACK = 4;
	public static final int REQ_CROP_HEAD = 5;

	/**
	 * Alias of this for use inside anonymous listeners, where this refers to the listener itself.
	 */
	private Activity thisAct;
	ImageView ivBangBang;
	TextView tvBangBangNum;

    Button btLeft, btRight;

    private RelativeLayout bottomLayout;

	/**
	 * Order matters here. The presenter must exist before initUI, which reads its person and
	 * lists, and initUI must run before doRefreshing, which uses mListView. The Otto registration
	 * pairs with the unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getOtto().register(this);
		setContentView(R.layout.act_personpage);
		thisAct = this;
		presenter = new Presenter(this, getIntent());
		initUI();
		initFastComment();
        doRefreshing();
	}

	@Override
	protected void onDestroy() {
		AppManager.getOtto().unregister(this);
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list from the presenter's current data whenever the activity returns to the
        // front, for example after a picker or editor closes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe
    public void onBlogDeleteEvent(BlogDeleteEvent event) {
        // Otto delivers this only while the activity is registered, and the presenter receives
        // just the deleted blog's id.
        presenter.onBlogDelete(event.id);
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are acted on only for RESULT_OK, so cancelled pickers, crops or edits change
		// nothing here. Variables declared in one case (backPath, headPath, defination, intent)
		// are scoped to the whole switch block, which lets later cases assign and reuse them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case GOTO_EDIT_USER_INFO:
						presenter.reloadPerson();
						updateUI();
					break;

					// Background flow: the first picked image is cropped with the 3 and 2
					// arguments (the head flow uses 1 and 1), and the crop returns under
					// REQ_CROP_BACK.
					case GOTO_CHOOSE_BACKGROUND :
						String backPath;
						final List<String> ipathList = ImgChooseActivity.getResultPicList(data);
						// An empty pick list shows a toast and ends the chain, so no crop activity
						// starts.
						if (ipathList.size() == 0) {
							DoUtil.showToast(thisAct, "你没有选择图片");
							break;
						}
						BmpUtil.DefinationLevel defination = ImgChooseActivity.getResultDefinationLevel(data);
						// Only the first returned path is cropped, even if the picker returned
						// several.
						Intent intent = ImgCropActivity.createIntent(thisAct, true, defination, 3, 2, ipathList.get(0));
						startActivityForResult(intent, REQ_CROP_BACK);
						break;

        case GOTO_CHOOSE_HEAD :
            String headPath;
            final List<String> ipathList2 = ImgChooseActivity.getResultPicList(data);
            if (ipathList2.size() == 0) {
                DoUtil.showToast(thisAct, "你没有选择图片");
                break;
            }
            defination = ImgChooseActivity.getResultDefinationLevel(data);
            intent = ImgCropActivity.createIntent(thisAct, true, defination, 1, 1, ipathList2.get(0));
            startActivityForResult(intent, REQ_CROP_HEAD);
            break;

        case REQ_CROP_BACK:
            backPath = ImgCropActivity.getResultPath(data);
            // A null crop path leaves the background unchanged; otherwise the presenter receives
            // the cropped file path.
            if (backPath != null)
                presenter.changeBackground(backPath);
            break;

        case REQ_CROP_HEAD:
            headPath = ImgCropActivity.getResultPath(data);
            if (headPath != null)
                presenter.changeHead(headPath);
            break;

				default :
					break;
			}
		}
		// Runs for every result, including non-OK ones, so the base activity still sees them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onWantToCommentEvent(WantToCmtEvent event) {
		// Comment mode starts only when HXHelper reports the app in the foreground; events
		// arriving while it is in the background are dropped, not queued.
		if (HXHelper.getInstance().isAppOnForeground(this)) {
			toCommentMode(event.getObjBlogId(), event.getObjUserId(),
					event.getObjCmtId(), event.getObjNick(),
					event.gettop(), event.getItemCallback());
		}
	}


    /**
     * Finds the views, then wires them. The presenter must already hold a person, because several
     * branches call presenter.getPerson().getUserId().
     */
    void initUI() {
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        commentBox = (CommentBox) findViewById(R.id.commentBox);
        ivBangBang = (ImageView) findViewById(R.id.ivBangbang);
        tvBangBangNum = (TextView) findViewById(R.id.tvBangBangNum);
        btLeft = (Button) findViewById(R.id.btLeft);
        btRight = (Button) findViewById(R.id.btRight);
        bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        actionbar.setHomeBtnAsBack(this);
        actionbar.showLogo(false);
        actionbar.addOperateButton(R.drawable.icon_actionbar_more_line, onActionbarMoreClick, false);

        // The factory's returned view replaces mListView, so every later call uses that instance.
        mListView = WidgetFactory.setDefaultPullToRefreshListView(mListView);
        mListView.setOnRefreshListener(onRefreshListener);
        // Scrolling drives the action bar colour. The first item's height, the action bar height
        // and the first item's visible height go to updateactionbarAlpha.
        mListView.addOnScrollListener(OnScrollDistanceListener.build(new OnScrollDistanceListener.OnDistanceChangeListner() {
            @Override
            public void onChange(View firstView, int firstHeight, int firstVisibleHeight) {
                updateactionbarAlpha(firstHeight, DensityUtil.getActBarHeight(), firstVisibleHeight);
            }
        }));

        // The adapter asks this callback each time it needs the loading state, so it reflects
        // presenter.isLoadingBlog at that moment rather than a copied flag.
        mAdapter = new Adapter(this, new Adapter.Loading() {
            @Override
            public boolean showLoadingBlog() {
                return presenter.isLoadingBlog();
            }
        });
        mAdapter.setPerson(presenter.getPerson());
        mAdapter.setOperateListener(operateListenerSet);
        mAdapter.setFoucsHimList(presenter.focusHimList);
        mAdapter.setCardList(presenter.cardList);

        mListView.getRefreshableView().setAdapter(mAdapter);

        ivBangBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On one's own page the lollipop icon opens the lollipop history web page. On
                // anyone else's page it asks for confirmation before calling
                // presenter.sendBangBang.
                if (presenter.getPerson().getUserId().equals(UserManager.loadUid())) {
                    Intent it = new Intent(thisAct, WebAcitivity.class);
                    it.putExtra("startUrl", AppConfig.getInstance().getLollipopHistoryUrl());
                    DoUtil.startActivityNiuB(thisAct, it);
                } else {
                    new AlertDialog.Builder(thisAct)
                            .setMessage("确定要送ta一个棒棒糖吗")
                            .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    presenter.sendBangBang();
                                }
                            })
                            .setNegativeButton("不送", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create().show();
                }
            }
        });

        // The follow and chat buttons exist only on other people's pages. On one's own page they
        // stay hidden and unwired, and updateUI likewise skips the follow button.
        if (presenter.getPerson().getUserId().equals(UserManager.loadUid())) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            btLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.runAddFollow();
                }
            });

            btRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListenerFactory_Chat.jumpSingleChat(thisAct, presenter.getPerson().getUserId());
                }
            });
        }
    }



	@Override
	public void updateUI() {
		actionbar.showProgressBar(presenter.showLoading());
		actionbar.setTittle(presenter.getPerson().getShowName());
		tvBangBangNum.setText("" + presenter.getPerson().getLollipopCount().intValue());

        if (!presenter.getPerson().getUserId().equals(UserManager.loadUid())) {
            // When already following, the button is disabled so a second follow cannot be sent
            // from it. Unfollowing goes through the menu entry that calls runDeleteFollow.
            if (presenter.getPerson().getIsFollowHim()) {
                btLeft.setEnabled(false);
                btLeft.setText("已关注");
            } else {
                btLeft.setEnabled(true);
                btLeft.setText("添加关注");
            }
        }
        mAdapter.setFoucsHimList(presenter.focusHimList);
        mAdapter.setFoucsHimList(presenter.focusHimList);
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void doRefreshing() {
        mListView.doPullRefreshing(true, 300);
    }


	@Override
	public void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void setListviewPullLoadEnabled(boolean enable) {
        mListView.setPullLoadEnabled(enable);
	}

	@Override
	public void onPullUpRefreshComplete() {
        mListView.onPullUpRefreshComplete();
	}

	@Override
	public void onPullDownRefreshComplete() {
        mListView.onPullDownRefreshComplete();
	}


    /**
     * Each value comes from the same MathUtil.getMagicValue2 call over start, end and now; only
     * the upper bound differs: 255 for alpha and 48, 163, 206 for red, green, blue. The status bar
     * takes the computed rgb, while the action bar keeps the fixed 48/163/206 colour and varies
     * only its alpha. The title alpha is alpha/255, so 255 gives 1.0 and 0 gives 0.
     */
    public void updateactionbarAlpha(int start, int end, int now) {
        float alpha = (float) MathUtil.getMagicValue2(start, end, 0, 255,  now);

        int r = (int) MathUtil.getMagicValue2(start, end, 0, 48,  now);
        int g= (int) MathUtil.getMagicValue2(start, end, 0, 163,  now);
        int b = (int) MathUtil.getMagicValue2(start, end, 0, 206, now);


        setStatusbarColor(Color.rgb(r, g, b));

        actionbar.setBackgroundColor(Color.argb((int) alpha, 48, 163, 206));
        actionbar.getTvTitle().setAlpha(alpha/ 255);
    }

    /**
     * The menu is rebuilt from presenter.getOperateList on every tap, so its entries can vary by
     * page. The picked entry is matched by its label text, so the presenter's labels must equal
     * these literals exactly; an unmatched label does nothing.
     */
    View.OnClickListener onActionbarMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ArrayList<String> opList = presenter.getOperateList();
            // setItems takes an array, and the same array maps the clicked index back to its
            // label.
            String[] item = new String[opList.size()];
            for (int i = 0; i < opList.size(); i++) {
                item[i] = opList.get(i);
            }
            new AlertDialog.Builder(thisAct)
                    .setItems(item, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String operate = item[which];
                            if (operate.equals("更改头像")) {
                                UmengEvent.onEvent("homepage_changehead_bymenu_v2");
                                operateListenerSet.onChangeHead();
                            } else if (operate.equals("更改背景")) {
                                UmengEvent.onEvent("homepage_changehead_bymenu_v2");
                                operateListenerSet.onChangeBack();
                            } else if (operate.equals("修改资料")) {
                                operateListenerSet.onEditInfo();
                            } else if (operate.equals("添加备注")) {
                                operateListenerSet.onRemark();
                            } else if (operate.equals("赠送棒棒糖")) {
                                UmengEvent.onEvent("homepage_zan_launch_bymenu_v2");
                                operateListenerSet.onZan();
                            } else if (operate.equals("分享")) {
                                // The share dialog opens anchored to the bottom of the window, and
                                // its config receives the person's user id as a string.
                                ShareDialog shareDialog = new ShareDialog(PersonPageActivity.this);
                                shareDialog.config(3, presenter.getPerson().getUserId() + "", true, true, 0, null);
                                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                                shareDialog.show();
                            } else if (operate.equals("聊一聊")) {
                                operateListenerSet.onHaveChat();
                            } else if (operate.equals("取消关注")) {
                                presenter.runDeleteFollow();
                            }
                        }
                    })
                    .create()
                    .show();
        }
    };


    /**
     * One listener serves both the adapter (set in initUI) and the action bar menu, so every entry
     * point reaches the same presenter calls.
     */
    IOperateListener operateListenerSet = new IOperateListener() {

        @Override
        public void onFollow() {
            presenter.runAddFollow();
        }

        @Override
        public void onChangeHead() {

            // Avatar change works only on one's own page and does nothing elsewhere. The picker
            // result comes back as GOTO_CHOOSE_HEAD in onActivityResult.
            if (presenter.getPerson().getUserId().equals(UserManager.loadUid())) {

                Intent it = new Intent(thisAct, ImgChooseActivity.class);
                it.putExtra("maxCount", 1);
                it.putExtra("title", "选择你的头像");
                it.putExtra("autoFinish", true);
                thisAct.startActivityForResult(it, GOTO_CHOOSE_HEAD);
            }

        }

        @Override
        public void onChangeBack() {
            // This own-page check compares against UserManager.getSelf, and the picked image
            // returns under GOTO_CHOOSE_BACKGROUND.
            if (presenter.getPerson().getUserId().equals(UserManager.getSelf().getUserId())) {
                Intent it = ImgChooseActivity.createIntent(thisAct, 1, "选择主页背景", true);
                thisAct.startActivityForResult(it, GOTO_CHOOSE_BACKGROUND);
            }

        }

        @Override
        public void onEditInfo() {
            // isSTG selects the user editor, otherwise the org editor. Request code 3 equals
            // GOTO_EDIT_USER_INFO, so an OK result reloads the person and calls updateUI.
            if (presenter.getPerson().isSTG()){
                thisAct.startActivityForResult(new Intent(thisAct, EditInfoUserActivity.class), 3);
            }else {
                thisAct.startActivityForResult(new Intent(thisAct, EditInfoOrgActivity.class), 3);
            }
        }

        @Override
        public void onRemark() {
            final EditText etRemark = WidgetFactory.createEditText(thisAct, "填写备注(8个字符以内)", 0, 0);
            etRemark.setSingleLine();
            // setMaxEms limits the field's width in ems, and the typed text is passed to runRemark
            // as entered. A non-blank existing remark is prefilled so it can be edited.
            etRemark.setMaxEms(8);
            if (!StringUtil.isDoBlank(presenter.getPerson().getRemarkName())) {
                etRemark.setText(presenter.getPerson().getRemarkName());
            }
            // The cancel button has no listener, so tapping it only dismisses the dialog.
            new AlertDialog.Builder(thisAct)
                    .setMessage("好友备注").setView(etRemark)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.runRemark(etRemark.getText().toString());
                        }
                    })
                    .create()
                    .show();
        }

        @Override
        public void onCancelFollow() {
            presenter.runDeleteFollow();
        }

        @Override
        public void onZan() {
            presenter.sendBangBang();
        }

        @Override
        public void onHaveChat() {
            ListenerFactory_Chat.jumpSingleChat(thisAct, presenter.getPerson().getUserId());
        }
    };

    /**
     * Pull-down closes its indicator at once and then reloads the person, so loading shows through
     * the action bar progress bar in updateUI instead. Pull-up asks the presenter for more cards.
     */
    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onPullDownRefreshComplete();
            presenter.runGetPerson();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.runGetCardList(true);
        }
    };


	@Override
	public void onSendClick(String text, long objBlogId, long objUserId,
							long objCmtId, WantToCmtEvent.ItemCallback commentListener) {
		// The argument order differs from this method's: launchComment takes objUserId before
		// objBlogId.
		presenter.launchComment(objUserId, objBlogId, objCmtId, text, commentListener);
	}


	@Override
	public ListView getListView() {
		return mListView.getRefreshableView();
	}

	@Override
	public PullToRefreshListView getPTRListView() {
		return mListView;
	}

	@Override
	public CommentBox getCommentBox() {
		return commentBox;
	}
}
