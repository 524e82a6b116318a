package com.mibevio.ajd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.model.Ext;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Chat helpers of both generations. Texts with an Ext (new generation) go through Tencent IM;
 * pictures, cards ("lovePYZ" + JSON) and the old contact and block lists belong to the old chat
 * (Easemob, Act_Chat).
 */
public class IMUtil {

    private static final String TAG = "IMUtil";
    /** Marks a card message of the old chat; the JSON of getMsgBaseJson follows it. */
    public static final String CARD_PREFIX = "lovePYZ";
    /** Card type of an action that the receiver carries out (do://operate, do://push). */
    public static final int CARD_TYPE_OPERATE = 1;
    /** Card type of a shared thing that opens when tapped. */
    public static final int CARD_TYPE_SHARE = 100;

    /**
     * Sends content to toId (a user, or a group when groupChat) through Tencent IM as the
     * logged-in user. An Ext rides along as a second element, its title standing for it.
     */
    public static void sendTxtMsg(long toId, String content, Ext ext, boolean groupChat) {
        TIMConversation conversation = timConversation(toId, groupChat);
        TIMMessage msg = buildTxtMsg(content, ext);
        if (conversation == null || msg == null) {
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "sendTxtMsg failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /**
     * Puts content into the logged-in user's Tencent IM conversation with toId as the user's own,
     * already read line, without sending it to anyone (a note after a follow or a lollipop).
     */
    public static void saveTxtMsg(long toId, String content, Ext ext, boolean groupChat) {
        TIMConversation conversation = timConversation(toId, groupChat);
        TIMMessage msg = buildTxtMsg(content, ext);
        if (conversation == null || msg == null) {
            return;
        }
        if (conversation.saveMessage(msg, TIMManager.getInstance().getLoginUser(), true) == null) {
            Log.e(TAG, "saveTxtMsg: nothing saved for " + toId);
        }
    }

    /**
     * Sends the picture at filePath to toChatID through the old chat (a group when groupChat).
     * Returns false when the file is missing or the message could not be sent.
     */
    public static boolean sendPicture(String filePath, long toChatID, boolean groupChat) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            Log.e(TAG, "sendPicture: no file " + filePath);
            return false;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (groupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(String.valueOf(toChatID));
        message.addBody(new ImageMessageBody(file));
        return sendEM(message);
    }

    /**
     * The JSON of a card message from the logged-in user to toId: the texts each side sees
     * (senderT/receiverT in the chat, senderConT/receiverConT in the contact list), the
     * receiver's notification ticker and the shared thing. Null when it cannot be built.
     */
    public static JSONObject getMsgBaseJson(long toId, String senderT, String receiverT, String senderConT,
                                            String receiverConT, String receiverTicker, InnerShare share) {
        JSONObject json = new JSONObject();
        try {
            String action = share == null ? "" : share.getDoUrlAction();
            boolean operate = action.startsWith("do://operate") || action.startsWith("do://push");
            json.put("type", operate ? CARD_TYPE_OPERATE : CARD_TYPE_SHARE);
            json.put("toId", String.valueOf(toId));
            json.put("fromId", String.valueOf(User.getSelf().getId()));
            json.put("xId", (int) (System.currentTimeMillis() / 1000));
            json.put("senderT", senderT);
            json.put("receiverT", receiverT);
            json.put("senderConT", senderConT);
            json.put("receiverConT", receiverConT);
            json.put("receiverTicker", receiverTicker);
            json.put("share", share == null ? new InnerShare().getShareJson().toString()
                    : share.getShareJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Sends a card message (see getMsgBaseJson) to toId through the old chat. Returns false
     * when it was not sent.
     */
    public static boolean sendMsgBase(long toId, String senderT, String receiverT, String senderConT,
                                      String receiverConT, String receiverTicker, InnerShare share) {
        JSONObject json = getMsgBaseJson(toId, senderT, receiverT, senderConT, receiverConT, receiverTicker, share);
        if (json == null) {
            return false;
        }
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.addBody(new TextMessageBody(CARD_PREFIX + json.toString()));
        msg.setReceipt(String.valueOf(toId));
        return sendEM(msg);
    }

    /**
     * Stores the old chat's contact list as it is now (also the changed fields of its rows).
     */
    public static void putConcactToSp() {
        synchronized (Relation.class) {
            SpUtil.saveString(SpKey.CONTACT_LIST_STRING, JsonUtil.Object2Json(new ArrayList<Object>(Relation.getConcactList())));
        }
    }

    /**
     * Stores the list of blocked chat partners as it is now.
     */
    public static void putBlackPersonToSp() {
        synchronized (Relation.class) {
            SpUtil.saveString(SpKey.BLACK_PERSON_LIST_STRING, JsonUtil.Object2Json(new ArrayList<Object>(Relation.getBlackPersonList())));
        }
    }

    /**
     * Opens the old chat with personId.
     */
    public static void gotoSingleChat(Context ctx, long personId) {
        Intent it = Act_Chat.createIntentSingleChat(ctx, personId);
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(it);
    }

    /** Sends through the old chat, logging the user in first when needed. */
    private static boolean sendEM(EMMessage message) {
        final boolean[] ok = {true};
        if (!EMChatManager.getInstance().isConnected()) {
            long self = User.getSelf().getId();
            if (self <= 0) {
                return false;
            }
            EMChatManager.getInstance().login(self + "", "IM_PASSWORD_PLACEHOLDER", null);
        }
        EMChatManager.getInstance().sendMessage(message, new com.easemob.EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                ok[0] = false;
                Log.e(TAG, "send failed: " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        return ok[0];
    }

    private static TIMConversation timConversation(long toId, boolean groupChat) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            return null;
        }
        return TIMManager.getInstance().getConversation(
                groupChat ? TIMConversationType.Group : TIMConversationType.C2C, String.valueOf(toId));
    }

    /** A text element, and the Ext as JSON in a custom element after it. Null when both are empty. */
    private static TIMMessage buildTxtMsg(String content, Ext ext) {
        String text = StringUtil.isBlank(content) && ext != null ? ext.getTitle() : content;
        if (StringUtil.isBlank(text)) {
            return null;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        if (ext != null) {
            TIMCustomElem extElem = new TIMCustomElem();
            extElem.setData(JSON.toJSONString(ext).getBytes(Charset.forName("UTF-8")));
            extElem.setDesc(ext.getTitle());
            msg.addElement(extElem);
        }
        return msg;
    }
}
