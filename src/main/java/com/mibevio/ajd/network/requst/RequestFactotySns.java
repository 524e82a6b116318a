/*
 * Builds requests for the paths under sns/, all with EncryptType.TK, chaining parameters turned
 * into text with + "". OnMainCreateService posts FollowListGet to refresh the follow list it then
 * writes into DbUser.
 */
package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

public class RequestFactotySns extends RequestFactory {

    private static final String FollowAdd = "sns/FollowAdd";
    private static final String LollipopAdd = "sns/LollipopAdd";
    private static final String FollowDelete = "sns/FollowDelete";
    private static final String FollowListGet = "sns/FollowListGet";
    private static final String UserRemarkAdd = "sns/UserRemarkAdd";

    // '收藏夹-第一次欢迎回来调'
    private static final String FirstWelcomeAdd = "sns/FirstWelcomeAdd";

    public static Request FollowAdd(Long objId) {
        return createNewRequest(FollowAdd, EncryptType.TK)
                .add("objId", objId + "");
    }

    /**
     * Both objId and count are concatenated, so null values travel as the text null.
     */
    public static Request LollipopAdd(Long objId, Long count) {
        return createNewRequest(LollipopAdd, EncryptType.TK)
                .add("objId", objId + "")
                .add("count", count + "");
    }

    public static Request FollowDelete(Long objId) {
        return createNewRequest(FollowDelete, EncryptType.TK)
                .add("objId", objId + "");
    }

    /**
     * lastId is a primitive long, unlike the other three; OnMainCreateService calls this with the
     * own uid, direction 0, lastId 0 and count 50.
     */
    public static Request FollowListGet(Long objId, Long direction, long lastId, Long count) {
        return createNewRequest(FollowListGet, EncryptType.TK)
                .add("objId", objId + "")
                .add("direction", direction + "")
                .add("lastId", lastId + "")
                .add("count", count + "");
    }

    public static Request UserRemarkAdd(Long objId, String name) {
        return createNewRequest(UserRemarkAdd, EncryptType.TK)
                .add("objId", objId + "")
                .add("name", name);
    }

    /**
     * Sends no parameters of its own.
     */
    public static Request FirstWelcomeAdd() {
        return createNewRequest(FirstWelcomeAdd, EncryptType.TK);
    }

}
