/*
 * Opens group or one-to-one chat screens. Each method first records the target in GSession as an
 * InterChat with its conversation type and id, then navigates to the chat using the id as text.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.util.Log;

import com.mibevio.ajd.act.activity.chat.singlechat.ChatActivitys;
import com.mibevio.ajd.constants.GSession;
import com.mibevio.ajd.model.InterChat;
import com.tencent.TIMConversationType;

public class ListenerFactory_Chat {

    //跳转群聊

    public static void jumpGroupChat(Context ctx,long groupkey){
        // The session entry is set before navigation, so it is already in place when the chat
        // screen starts.
        GSession.getSession().putInterChat(new InterChat(TIMConversationType.Group, groupkey));
        ChatActivitys.navToChat(ctx, groupkey + "", TIMConversationType.Group);
    }

    //跳转单聊
    public static void jumpSingleChat(Context ctx,long userId){
        Log.e("userIddd",""+userId);
        GSession.getSession().putInterChat(new InterChat(TIMConversationType.C2C, userId));
        ChatActivitys.navToChat(ctx, userId + "", TIMConversationType.C2C);
    }

}
