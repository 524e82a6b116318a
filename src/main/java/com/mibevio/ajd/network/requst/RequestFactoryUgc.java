/*
 * Builds the request objects for the paths under ugc/ and does not send them. Each static method
 * passes one path constant and EncryptType.TK to the inherited createNewRequest, then chains add
 * calls that attach named parameters as strings. Callers post the result themselves, as
 * OnMainCreateService does with BlogMsgMissCountGet through Network.post. Numbers become text
 * through string concatenation, so a null Long or a null String run through + "" is sent as the
 * four letters null.
 */
package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

public class RequestFactoryUgc extends RequestFactory {

    /**
     * Each constant is the path passed to createNewRequest, and it shares its identifier with the
     * method that uses it, except BlogCommentDelete, which DCBlogCommentDelete uses.
     */
    private static final String BlogAddWithExt = "ugc/BlogAddWithExt";
    private static final String BlogDelete = "ugc/BlogDelete";
    private static final String BlogDetailGet = "ugc/BlogDetailGet";

    private static final String BlogZanAdd = "ugc/BlogZanAdd";
    private static final String BlogZanDelete = "ugc/BlogZanDelete";

    private static final String BlogCommentAdd = "ugc/BlogCommentAdd";
    private static final String DCBlogCommentListGet = "ugc/DCBlogCommentListGet";
    private static final String BlogCommentDelete = "ugc/BlogCommentDelete";

    private static final String DCCardListGet = "ugc/DCCardListGet";
    private static final String BlogTopicHotListGet = "ugc/BlogTopicHotListGet";
    private static final String BlogMsgMissCountGet = "ugc/BlogMsgMissCountGet";
    private static final String TopicGet = "ugc/TopicGet";


    // '活动-添加收藏'
    private static final String DCBlogCollectionAdd = "ugc/DCBlogCollectionAdd";
    // '校园活动-取消收藏'
    private static final String DCBlogCollectionDelete = "ugc/DCBlogCollectionDelete";
    // '动态-提醒'
    private static final String DCBlogMsgListGet = "ugc/DCBlogMsgListGet";
    // '动态-赞'
    private static final String DCBlogZanListGet = "ugc/DCBlogZanListGet";

    // '关注话题列表'
    private static final String TopicJoinedListGet = "ugc/TopicJoinedListGet";
    // '关注话题页信息'
    private static final String TopicBoardGet = "ugc/TopicBoardGet";

    // '动态-评论喜欢'
    private static final String DCBlogCommentLikeAdd = "ugc/DCBlogCommentLikeAdd";
    // '动态-评论取消喜欢'
    private static final String DCBlogCommentLikeDelete = "ugc/DCBlogCommentLikeDelete";


    /**
     * transId is turned into text, and the four strings go out as given, so any list format inside
     * imageList or topic must already be applied by the caller.
     */
    public static Request BlogAddWithExt(Long transId, String ext, String content, String imageList, String topic) {
        return createNewRequest(BlogAddWithExt, EncryptType.TK)
                .add("transId", transId + "")
                .add("ext", ext)
                .add("content", content)
                .add("imageList", imageList)
                .add("topic", topic);
    }

    public static Request BlogDelete(Long blogId) {
        return createNewRequest(BlogDelete, EncryptType.TK)
                .add("blogId", blogId + "");
    }

    public static Request BlogDetailGet(Long blogId) {
        return createNewRequest(BlogDetailGet, EncryptType.TK)
                .add("blogId", blogId + "");
    }

    public static Request BlogZanAdd(Long blogId) {
        return createNewRequest(BlogZanAdd, EncryptType.TK)
                .add("blogId", blogId + "");
    }

    public static Request BlogZanDelete(Long blogId) {
        return createNewRequest(BlogZanDelete, EncryptType.TK)
                .add("blogId", blogId + "");
    }

    /**
     * objCmtId is sent under the key commentId, not under its parameter name, and all three ids
     * are turned into text, so a null one arrives as null.
     */
    public static Request BlogCommentAdd(Long objUserId, Long blogId, Long objCmtId, String content) {

        return createNewRequest(BlogCommentAdd, EncryptType.TK)
                .add("objUserId", objUserId + "")
                .add("blogId", blogId + "")
                .add("commentId", objCmtId + "")
                .add("content", content);
    }

    /**
     * lastId and objCount are the paging pair that BlogTopicHotListGet, DCBlogMsgListGet and
     * DCBlogZanListGet also send, here scoped to one blogId.
     */
    public static Request DCBlogCommentListGet(Long blogId, Long lastId, int objCount) {
        return createNewRequest(DCBlogCommentListGet, EncryptType.TK)
                .add("blogId", blogId + "")
                .add("lastId", lastId + "")
                .add("objCount", objCount + "");
    }

    /**
     * Posts to ugc/BlogCommentDelete with the keys uid and commentId.
     */
    public static Request DCBlogCommentDelete(Long uid, Long commentId) {
        return createNewRequest(BlogCommentDelete, EncryptType.TK)
                .add("uid", uid + "")
                .add("commentId", commentId + "");
    }

    /**
     * param is already a String but is still concatenated with "", so a null param is sent as the
     * text null instead of reaching add as null.
     */
    public static Request DCCardListGet(int cardListType, Long lastId, int objCount, String param) {
        return createNewRequest(DCCardListGet, EncryptType.TK)
                .add("cardListType", cardListType + "")
                .add("lastId", lastId + "")
                .add("objCount", objCount + "")
                .add("param", param + "");
    }

    public static Request BlogTopicHotListGet(Long lastId, int objCount) {
        return createNewRequest(BlogTopicHotListGet, EncryptType.TK)
                .add("lastId", lastId + "")
                .add("objCount", objCount + "");
    }

    /**
     * Carries no parameters beyond what createNewRequest adds; OnMainCreateService reads the
     * returned data as a decimal integer.
     */
    public static Request BlogMsgMissCountGet() {
        return createNewRequest(BlogMsgMissCountGet, EncryptType.TK);
    }

    /**
     * topic + "" sends a null topic as the text null.
     */
    public static Request TopicGet(String topic) {
        return createNewRequest(TopicGet, EncryptType.TK)
                .add("topic", topic + "");
    }

    /**
     * This method and those below take primitive long ids, so unlike the Long-based methods above
     * they can never send the text null.
     */
    public static Request DCBlogCollectionAdd(long blogId) {
        return createNewRequest(DCBlogCollectionAdd, EncryptType.TK)
                .add("blogId", blogId + "");
    }

    public static Request DCBlogCollectionDelete(long blogId) {
        return createNewRequest(DCBlogCollectionDelete, EncryptType.TK)
                .add("blogId", blogId + "");
    }

    public static Request DCBlogMsgListGet(long lastId, int objCount) {
        return createNewRequest(DCBlogMsgListGet, EncryptType.TK)
                .add("lastId", lastId + "")
                .add("objCount", objCount + "");
    }

    public static Request DCBlogZanListGet(long lastId, int objCount) {
        return createNewRequest(DCBlogZanListGet, EncryptType.TK)
                .add("lastId", lastId + "")
                .add("objCount", objCount + "");
    }

    /**
     * TopicJoinedListGet and TopicBoardGet send no parameters of their own.
     */
    public static Request TopicJoinedListGet() {
        return createNewRequest(TopicJoinedListGet, EncryptType.TK);
    }

    public static Request TopicBoardGet() {
        return createNewRequest(TopicBoardGet, EncryptType.TK);
    }

    /**
     * DCBlogCommentLikeAdd and DCBlogCommentLikeDelete differ only in path; both send the single
     * key commentId.
     */
    public static Request DCBlogCommentLikeAdd(long commentId) {
        return createNewRequest(DCBlogCommentLikeAdd, EncryptType.TK)
                .add("commentId", commentId + "");
    }

    public static Request DCBlogCommentLikeDelete(long commentId) {
        return createNewRequest(DCBlogCommentLikeDelete, EncryptType.TK)
                .add("commentId", commentId + "");
    }

}
