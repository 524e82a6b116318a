/*
 * Stand-in for the Tencent IM SDK (can't be had): one conversation of a user on the local IM
 * server, with a peer (the other user of a C2C conversation, or the group id). The user is the
 * one logged in when the conversation was got; what it sends goes out under that user's name.
 * Answers arrive on the main thread.
 */
package com.tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_MESSAGE = 6017;
    static final int ERR_FILE_NOT_FOUND = 6004;

    private final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    private String channel() {
        return TIMLocalServer.channel(type, owner, peer);
    }

    /**
     * Messages from others that the user has not read yet.
     */
    public long getUnreadMessageNum() {
        if (owner == null || type == TIMConversationType.System) {
            return 0;
        }
        return TIMLocalServer.get().unread(owner, channel());
    }

    /**
     * Stores msg in the conversation of both sides (or of the group), hands it to the logged-in
     * user's message listeners when it reaches that user, then answers with the sent message.
     * A picture, voice or video whose file is missing is refused.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String error = null;
        int code = 0;
        if (owner == null) {
            code = ERR_NOT_LOGGED_IN;
            error = "not logged in";
        } else if (msg == null || msg.getElementCount() == 0 || msg.seq != 0
                || type == TIMConversationType.System || peer.length() == 0) {
            code = ERR_INVALID_MESSAGE;
            error = "invalid message";
        } else {
            String path = missingFile(msg);
            if (path != null) {
                code = ERR_FILE_NOT_FOUND;
                error = "file not found: " + path;
            }
        }
        if (error != null) {
            if (msg != null) {
                msg.status = TIMMessageStatus.SendFail;
            }
            final int c = code;
            final String e = error;
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(c, e);
                    }
                }
            });
            return;
        }
        msg.status = TIMMessageStatus.Sending;
        TIMLocalServer.get().store(msg, owner, type, peer);
        TIMManager.getInstance().deliver(msg);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                msg.status = TIMMessageStatus.SendSucc;
                TIMLocalServer.get().changed();
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        });
    }

    private static String missingFile(TIMMessage msg) {
        for (TIMElem e : msg.elems) {
            String path = null;
            boolean hasFile = false;
            if (e instanceof TIMImageElem) {
                path = ((TIMImageElem) e).getPath();
                hasFile = true;
            } else if (e instanceof TIMSoundElem) {
                path = ((TIMSoundElem) e).getPath();
                hasFile = true;
            } else if (e instanceof TIMVideoElem) {
                path = ((TIMVideoElem) e).getVideoPath();
                hasFile = true;
            }
            if (hasFile && (path == null || !new File(path).isFile())) {
                return String.valueOf(path);
            }
        }
        return null;
    }

    /**
     * Up to count messages older than lastMsg (the newest when lastMsg is null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        if (owner == null) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final List<TIMMessage> list = new ArrayList<>(TIMLocalServer.get().history(channel(), lastMsg, count));
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(list);
            }
        });
    }

    /**
     * The same as getMessage: every message of the local server is on this device.
     */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, lastMsg, cb);
    }

    /**
     * Marks every message of the conversation as read by the user.
     */
    public void setReadMessage() {
        if (owner != null && type != TIMConversationType.System) {
            TIMLocalServer.get().markRead(owner, channel());
        }
    }

    /**
     * Stores msg in this conversation as sent by sender (the user or, in C2C, the peer) without
     * telling any listener. A message saved as read never counts as unread. Returns null when
     * nothing was saved.
     */
    public TIMMessage saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        if (owner == null || msg == null || msg.getElementCount() == 0 || msg.seq != 0
                || type == TIMConversationType.System || peer.length() == 0) {
            return null;
        }
        String from = sender == null || sender.length() == 0 ? owner : sender;
        String to;
        if (type == TIMConversationType.Group) {
            to = peer;
        } else if (from.equals(owner)) {
            to = peer;
        } else if (from.equals(peer)) {
            to = owner;
        } else {
            return null;
        }
        msg.savedRead = isReaded;
        msg.status = TIMMessageStatus.SendSucc;
        TIMLocalServer.get().store(msg, from, type, to);
        return msg;
    }

    /**
     * Keeps draft with the conversation; null or an empty draft removes it.
     */
    public void setDraft(TIMMessageDraft draft) {
        if (owner != null) {
            TIMLocalServer.get().setDraft(owner, TIMLocalServer.key(type, peer), draft);
        }
    }

    /**
     * The kept draft, or null.
     */
    public TIMMessageDraft getDraft() {
        return owner == null ? null : TIMLocalServer.get().getDraft(owner, TIMLocalServer.key(type, peer));
    }
}
