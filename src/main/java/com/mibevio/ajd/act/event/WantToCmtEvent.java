package com.mibevio.ajd.act.event;

/**
 * A comment item asks the screen to open the comment box: the blog, the person and comment
 * answered, the window y where the box should end (top), and the callback for the sent comment.
 */
public class WantToCmtEvent {

    /**
     * Told when the comment was sent: its text and the new comment's id.
     */
    public interface ItemCallback {
        void onSucc(String content, long commentId);
    }

    private long objBlogId;
    private long objUserId;
    private long objCmtId;
    private String objNick;
    private int top;
    private ItemCallback itemCallback;

    public WantToCmtEvent(long objBlogId, long objUserId, long objCmtId, String objNick, int top,
                          ItemCallback itemCallback) {
        this.objBlogId = objBlogId;
        this.objUserId = objUserId;
        this.objCmtId = objCmtId;
        this.objNick = objNick;
        this.top = top;
        this.itemCallback = itemCallback;
    }

    public long getObjBlogId() {
        return objBlogId;
    }

    public long getObjUserId() {
        return objUserId;
    }

    public long getObjCmtId() {
        return objCmtId;
    }

    public String getObjNick() {
        return objNick;
    }

    public int gettop() {
        return top;
    }

    public ItemCallback getItemCallback() {
        return itemCallback;
    }
}
