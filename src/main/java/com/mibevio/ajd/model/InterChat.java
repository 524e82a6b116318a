/*
 * Pairs a Tencent IM conversation type with a target id, both set once in the constructor and read
 * through two getters, with no setters.
 */
package com.mibevio.ajd.model;

import com.tencent.TIMConversationType;

/**与腾讯聊天时，需要的实体类
 */
public class InterChat {
    private TIMConversationType chatType; //聊天的类型
    private long objId;//聊天对象的Id。

    public InterChat(TIMConversationType chatType,long objId) {
        this.chatType = chatType;
        this.objId = objId;
    }

    public long getObjId() {
        return objId;
    }

    public TIMConversationType getChatType() {
        return chatType;
    }
}
