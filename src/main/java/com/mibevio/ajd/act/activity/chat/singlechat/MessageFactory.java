/*
 * Maps a received TIMMessage to the app's Message wrapper, choosing the subclass from the type of
 * the message's first element.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.util.Log;

import com.tencent.TIMMessage;

/**
 * 消息工厂，通过不同的TIMMessage来获取不同的Message
 */
public class MessageFactory {

    private MessageFactory(){}

    /**
     * Returns null for any element type not listed below, so callers must check the result; only
     * element 0 is inspected, so a message with several elements is classified by its first part
     * alone.
     */
    public static Message getMessage(TIMMessage data){
        Message message = null;
        Log.e("typeeee", data.getElement(0).getType().toString());
        switch (data.getElement(0).getType()){
            case Text:
            case Face:
                message = new TextMessage(data);
                break;
            case Image:
                message = new ImageMessage(data);
                break;
            case Sound:
                message = new VoiceMessage(data);
                break;
            case Video:
                message = new VideoMessage(data);
                break;
            case GroupTips:
                message = new GroupTipMessage(data);
                break;
            case Custom:
                message = new CustomMessage(data);
                break;
            default :
                break;
        }
        return  message;
    }
}
