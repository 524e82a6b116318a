/*
 * Drives a user's homepage screen and the actions on it. It starts from the user stored locally
 * for the given id and keeps that one User object in step with the server. A refresh is a chain:
 * runGetPerson, on success, calls runGetFocusHim, which on success calls runGetCardList(false);
 * each step sets its own loading flag, and showLoading combines the flags. Follow, unfollow,
 * remark, lollipop and picture changes each post one request, and on success they change
 * personData, save it to DbUser, post Otto events and refresh the view. After a follow, an
 * embedded ChatPresenter sends a custom chat message to the user.
 */
package com.mibevio.ajd.act.activity.user.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.chat.singlechat.ChatPresenter;
import com.mibevio.ajd.act.activity.chat.singlechat.ChatView;
import com.mibevio.ajd.act.activity.chat.singlechat.CustomMessage;
import com.mibevio.ajd.act.activity.chat.singlechat.Message;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.ConversationDeleteEvent;
import com.mibevio.ajd.act.event.RelationListUpdateEvent;
import com.mibevio.ajd.act.event.UserInfoChangedEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.model.enumtype.CardType;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryFile;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatView only so it can be handed to its ChatPresenter; every ChatView method here
 * has an empty body, so chat callbacks are ignored.
 */
public class Presenter extends NewBasePresenter<IView> implements IPresenter,ChatView{
    /**
     * Replaced as a whole on each successful runGetFocusHim, never appended to.
     */
    public List<User> focusHimList = new ArrayList<>();
    /**
     * Grows with each page runGetCardList loads, is cleared only when a first page succeeds, and
     * loses entries through onBlogDelete.
     */
    public List<Card> cardList = new ArrayList<>();
    private String imageString;
    private String picPath;
    /**
     * Never null once the constructor ends; the view reads it through getPerson and every success
     * handler changes this same instance.
     */
    private User personData;
    /**
     * This and the next two flags are set true when their request starts and false in that
     * request's onCommon; showLoading reads them.
     */
    private boolean loadingBlog;
    private boolean loadingFans;
    private boolean loadingPerson;
    /**
     * One-to-one conversation with the viewed user, used only to send the message after a follow
     * succeeds.
     */
    private ChatPresenter presenter;

    public Presenter(IView loginView, Intent it) {
        super(loginView);

        // A missing "personId" extra gives 0; a user absent from DbUser becomes a bare User
        // holding only the id, so requests still have an id to send.
        long personId = it.getLongExtra("personId", 0);
        personData = DbUser.getInstance().loadUser(personId);
        if(personData == null){
            personData = new User();
            personData.setUserId(personId);
        }

        // The conversation peer is the user id as a decimal string, e.g. 1024 becomes "1024".
        presenter = new ChatPresenter(this, String.valueOf(personId), TIMConversationType.C2C);
    }

    public void runRemark(final String remark) {
        // Checked before any request or loading dialog: a remark longer than 8 by
        // StringUtil.StringLengthExceptSpaceLine is refused with a toast, so a length of 9 never
        // reaches the server while 8 does.
        if(StringUtil.StringLengthExceptSpaceLine(remark) > 8){
            getView().showToast("备注太长了哦~");
            return;
        }
        getView().showLoading("正在添加备注");
        Network.post(RequestFactotySns.UserRemarkAdd(personData.getUserId(), remark), new Handler(),
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip, "添加备注成功");
                        // The remark is kept only after the server accepts it; it is saved to
                        // DbUser and then announced so other listeners for UserInfoChangedEvent
                        // can reload this user.
                        personData.setRemarkName(remark);
                        DbUser.getInstance().saveUser(personData);
                        getView().updateUI();
                        AppManager.getOtto().post(new UserInfoChangedEvent(personData.getUserId()));
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "添加备注失败");
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                    }
                });
    }

    public void sendBangBang() {

        getView().showLoading("正在送出棒棒糖");
        // Sends a count of 1 per call.
        Network.post(RequestFactotySns.LollipopAdd(personData.getUserId(), 1L), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // The remaining count is read as a string and placed straight into the toast text.
                String lastCount = response.getDataJobj().getString("lastCount");
                getView().showToast(tip, "赠送成功,你今天还剩下" + lastCount + "根棒棒糖哦");

                // The server's ext drives a local text message in the conversation, with a fresh
                // Ext passed to Json2T as the fallback.
                Ext ext = JsonUtil.Json2T(response.getDataJobj().getString("ext"), Ext.class, new Ext());
                IMUtil.saveTxtMsg(personData.getUserId(),ext.getTitle(),ext,false);
                AppManager.getOtto().post(new ConversationDeleteEvent());
                // The count is raised by one in memory only; it is not saved to DbUser, so a later
                // reloadPerson or runGetPerson replaces it.
                personData.setLollipopCount(personData.getLollipopCount()+1);
                getView().updateUI();
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "赠送失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
            }
        });
    }

    public void runGetFocusHim() {
        loadingFans = true;
        Network.post(RequestFactotySns.FollowListGet(personData.getUserId(), 1L, 0L, 10L), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // Only a success chains into the first page of cards, so when the follow list
                // fails the card list is not loaded by this chain.
                focusHimList = JsonUtil.string2List(response.getDataString(), User.class);
                getView().updateUI();
                runGetCardList(false);
            }

            @Override
            public void onError(Response response, String tip) {

            }

            @Override
            public void onCommon(Response response, String tip) {
                loadingFans = false;
                // Called in onCommon, so the server tip is shown whichever way the request ends.
                getView().showToast(tip);
            }
        });
    }

    public void runGetCardList(final boolean isMore) {
        loadingBlog = true;
        long lastId = 0;
        try {
            // Any exception reading the last blog card's blog id leaves lastId at 0, the same cursor a
            // first page uses.
            if (isMore) {
                // Walks back from the end to the newest loaded BLOG or DIGBLOG card; other card
                // types are skipped. Example: [BLOG 50, BLOG 42, other] gives lastId 42, which
                // becomes the paging cursor.
                for (int i = cardList.size() - 1; i >= 0; i--) {
                    if (cardList.get(i).getCardType() == CardType.BLOG || cardList.get(i).getCardType() == CardType.DIGBLOG) {
                        lastId = cardList.get(i).getBlog().getBlogId();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user id is sent as a string through concatenation; lastId stays 0 for a first page.
        Network.post(RequestFactoryUgc.DCCardListGet(5, lastId, 20, personData.getUserId() + ""), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // The list is cleared inside onSuccess, so a failed refresh keeps the cards
                // already shown.
                if (!isMore) {
                    cardList.clear();
                }
                JSONArray jsonArray = response.getDataJarray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Card card = new Card(jsonArray.getJSONObject(i));
                    cardList.add(card);
                }
                getView().updateUI();
            }

            @Override
            public void onError(Response response, String tip) {

            }

            @Override
            public void onCommon(Response response, String tip) {
                loadingBlog = false;
                getView().showToast(tip);
                // Only a load-more ends the pull-up state; the pull-down state is ended by
                // runGetPerson.
                if (isMore) {
                    getView().onPullUpRefreshComplete();
                }
            }
        });
    }

    public void runGetPerson() {
        loadingPerson = true;
        Network.post(RequestFactoryUser.DetailInfoGet(personData.getUserId()), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {

                // Server fields go into the existing personData via setUser, not a new object, so
                // references held elsewhere see them.
                personData.setUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                DbUser.getInstance().saveUser(personData);
                getView().updateUI();
                AppManager.getOtto().post(new UserInfoChangedEvent(personData.getUserId()));
                // Continues the refresh chain only after the profile has been saved and announced.
                runGetFocusHim();//获取关注列表
            }

            @Override
            public void onError(Response response, String tip) {

            }

            @Override
            public void onCommon(Response response, String tip) {
                // Ends the pull-down even when the profile fails, since it runs in onCommon.
                getView().onPullDownRefreshComplete();
                getView().showToast(tip);
                loadingPerson = false;
            }
        });
    }

    public void runAddFollow() {
        getView().showLoading("正在添加关注!");
        Network.post(RequestFactotySns.FollowAdd(personData.getUserId()), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                getView().showToast(tip, "关注成功");
                // followState 0 becomes 2 and any other value becomes 3; e.g. 1 becomes 3.
                // runDeleteFollow maps these back.
                if (personData.getFollowState() == 0) {
                    personData.setFollowState(2);
                } else {
                    personData.setFollowState(3);
                }
                DbUser.getInstance().saveUser(personData);
                getView().updateUI();

                // The ext from the follow reply is first stored as a local text message, then the
                // relation list is refreshed and announced.
                Ext ext = JsonUtil.Json2T(response.getDataJobj().getString("ext"), Ext.class, new Ext());
                IMUtil.saveTxtMsg(personData.getUserId(),ext.getTitle(),ext,false);
                RelationManager.updateRelationList();

                AppManager.getOtto().post(new RelationListUpdateEvent());

                // The same ext is wrapped under the "extDo" key and sent to the user as a
                // BANGBANGTANG custom message through the ChatPresenter; send results come back to
                // the empty ChatView callbacks.
                JSONObject json = new JSONObject();
                json.put("extDo",ext);

                Message message = new CustomMessage(CustomMessage.Type.BANGBANGTANG,json.toString());
                message.setDesc("这是一只棒棒糖。");
                presenter.sendMessage(message.getMessage());
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "关注失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
            }
        });
    }

    public void runDeleteFollow() {
        getView().showLoading("正在取消关注!");
        Network.post(RequestFactotySns.FollowDelete(personData.getUserId()), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                getView().showToast(tip, "取消关注成功");
                // followState 3 becomes 1 and any other value becomes 0, so the add mapping is
                // undone: 2 goes to 0 and 3 goes to 1.
                if (personData.getFollowState() == 3) {
                    personData.setFollowState(1);
                } else {
                    personData.setFollowState(0);
                }
                DbUser.getInstance().saveUser(personData);
                RelationManager.updateRelationList();
                AppManager.getOtto().post(new RelationListUpdateEvent());
                getView().updateUI();
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "取消关注失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
            }
        });
    }
    //给服务器通知更改头像
    public void changeHead(String localPath) {
        // Two requests run in sequence: the picture is compressed to a file at STANDARD level and
        // uploaded, and the upload's reply is then passed to UserUpdateHead to set it as the head.
        getView().showLoading("正在上传头像");
        String file = "";
        try {
            Bitmap bmp = BmpUtil.compressImageFromFile(localPath, BmpUtil.DefinationLevel.STANDARD);
            file = BmpUtil.compressBmpToFile(bmp, BmpUtil.DefinationLevel.STANDARD);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        // A picture that can't be read gives no file to upload.
        if (file == null) {
            getView().stopLoading();
            getView().showToast("上传图片失败");
            return;
        }
        // The loading dialog is stopped here when the upload ends; UserUpdateHead stops it again
        // in its own onCommon.
        Network.uploadFile(RequestFactoryFile.UploadHead(file), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                UserUpdateHead(response.getDataString());
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "上传图片失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
            }
        });

    }

    /**
     * The url argument is a JSON array string and only its first element is sent, e.g. ["a.jpg"]
     * sends "a.jpg".
     */
    public void UserUpdateHead(String url) {
        Network.post(RequestFactoryUser.UserUpdateHead(JsonUtil.string2List(url, String.class).get(0)), new Handler(),
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip, "更换头像成功");
                        // The returned User is saved first so that reloadPerson, which reads
                        // DbUser, picks up the new picture before updateUI runs.
                        DbUser.getInstance().saveUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                        UserManager.updateSelf();
                        reloadPerson();
                        getView().updateUI();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "更换头像失败");
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                    }
                });
    }

    /**
     * Follows the same compress, upload and update steps as changeHead, but for the background
     * picture.
     */
    public void changeBackground(String localPath) {
        getView().showLoading("正在上传背景图");
        String file = "";
        try {
            Bitmap bmp = BmpUtil.compressImageFromFile(localPath, BmpUtil.DefinationLevel.STANDARD);
            file = BmpUtil.compressBmpToFile(bmp, BmpUtil.DefinationLevel.STANDARD);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        // A picture that fails to compress stops the dialog and shows a toast without any request.
        if (file == null) {
            getView().stopLoading();
            getView().showToast("上传图片失败");
            return;
        }
        Network.uploadFile(RequestFactoryFile.UploadBackGround(file), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                UserUpdateBackground(response.getDataString());
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "上传图片失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
            }
        });
    }

    /**
     * Like UserUpdateHead: only the first element of the url array is sent, and the saved reply is
     * read back into personData before the view refreshes.
     */
    public void UserUpdateBackground(String url) {
        Network.post(RequestFactoryUser.UserUpdateBackground(JsonUtil.string2List(url, String.class).get(0)), new Handler(),
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip, "更换背景成功");
                        DbUser.getInstance().saveUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                        UserManager.updateSelf();
                        reloadPerson();
                        getView().updateUI();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "更换背景失败");
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                    }
                });
    }

    public void launchComment(final long objUserId, final long blogId, final long objCmtId, final String content, final WantToCmtEvent.ItemCallback commentListener) {

        // The comment box stays disabled until the request ends; each of onSuccess and onError
        // enables it again, since onCommon does nothing.
        getView().disableCommentBox();

        new RequestFactoryUgc();

        Network.post(RequestFactoryUgc.BlogCommentAdd(objUserId, blogId, objCmtId, content), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                getView().showToast(tip, "评论成功");
                getView().enableCommentBox(true);
                getView().hideKeyboard();
                if (commentListener != null) {
                    // The new comment's id is the response data read as a long; the callback is
                    // optional and skipped when null.
                    commentListener.onSucc(content, response.getDataLong());
                }
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "评论出现未知错误");
                getView().enableCommentBox(false);
            }

            @Override
            public void onCommon(Response response, String tip) {

            }
        });
    }

    public void reloadPerson() {
        // Copies the stored record into the existing personData rather than replacing it.
        personData.setUser(DbUser.getInstance().loadUser(personData.getUserId()));
    }

    public User getPerson() {
        return personData;
    }

    public boolean showLoading() {

        // Organization profiles ignore the follow-list flag. Example: with only loadingFans true,
        // a non-organization profile reports loading and an organization profile does not.
        if (!personData.isORG()) {
            return loadingFans || loadingPerson || loadingBlog;
        } else {
            return loadingPerson || loadingBlog;
        }

    }

    public boolean isLoadingBlog() {
        return loadingBlog;
    }

    public ArrayList<String> getOperateList() {
        ArrayList<String> operateList = new ArrayList<>();
        // Compares boxed ids with equals: one's own profile gets the 4 editing entries, any other
        // user gets the 5 social entries.
        if (this.personData.getUserId().equals(UserManager.loadUid())) {
            operateList.add("修改资料");
            operateList.add("更改头像");
            operateList.add("更改背景");
            operateList.add("分享");
        } else {
            operateList.add("取消关注");
            operateList.add("添加备注");
            operateList.add("赠送棒棒糖");
            operateList.add("聊一聊");
            operateList.add("分享");
        }
        return operateList;
    }

    public void onBlogDelete(long id) {
        List<Card> delList = new ArrayList<>();
        // Matches are gathered first and removed afterwards, so the list is not changed while it
        // is iterated. Only BLOG cards match, not DIGBLOG ones.
        for (Card card : cardList) {
            if (card.getCardType() == CardType.BLOG && card.getBlog().getBlogId().equals(id)) {
                delList.add(card);
            }
        }
        // The view refreshes only when at least one card was removed.
        if (delList.size() > 0) {
            cardList.removeAll(delList);
            getView().updateUI();
        }
    }

    /**
     * This and every ChatView callback below have empty bodies, so message display and send
     * results from the ChatPresenter are dropped.
     */
    @Override
    public void showMessage(TIMMessage message) {

    }

    @Override
    public void showMessage(List<TIMMessage> message) {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendText() {

    }

    @Override
    public void sendFile() {

    }

    @Override
    public void sendBbtText() {

    }

    @Override
    public void sendVideo(String fileName) {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }
}
