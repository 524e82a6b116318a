/*
 * Stand-in for the Tencent IM SDK (can't be had): one message of the local IM server. A new
 * message is built from elements; sending it fills in the sender, the conversation it belongs
 * to, its sequence number, id and time. Seen from the logged-in user, a message is "self" when
 * that user sent it, and its conversation is the one that user has with the other side.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    /** Set when the message is stored by the local server. */
    String sender;
    /** The receiver of a C2C message, or the group id of a group message. */
    String peer;
    TIMConversationType convType;
    long seq;
    long time;
    String msgId = "";
    TIMMessageStatus status = TIMMessageStatus.Sending;
    /** Saved with saveMessage(..., true): never counts as unread. */
    boolean savedRead;
    TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public TIMMessage() {
    }

    /**
     * Returns 0 when the element was added, 1 for a null element.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /**
     * Null when there is no element at i.
     */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    /**
     * The conversation of the logged-in user that holds this message, or null while the message
     * has not been sent.
     */
    public TIMConversation getConversation() {
        if (convType == null) {
            return null;
        }
        String me = TIMManager.getInstance().getLoginUser();
        if (convType == TIMConversationType.Group) {
            return new TIMConversation(me, convType, peer);
        }
        String other = sender != null && sender.equals(me) ? peer : sender;
        return new TIMConversation(me, convType, other);
    }

    /**
     * True when the logged-in user sent it; a message not sent yet is the user's own.
     */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /**
     * The sender's identifier, or null before sending.
     */
    public String getSender() {
        return sender;
    }

    /**
     * Seconds since the epoch at which the server stored it (0 before sending).
     */
    public long timestamp() {
        return time;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }
}
