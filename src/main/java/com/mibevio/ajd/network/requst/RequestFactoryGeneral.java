package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

/**
 * Builds requests for the "general/" endpoints. What is asked before a session exists (app
 * configuration, school systems and departments, the register captcha, the version list) goes as
 * PB; the rest carries the session (TK).
 */
public class RequestFactoryGeneral extends RequestFactory {

    private static final String AppConfigGet = "general/AppConfigGet";
    private static final String SchoolSystemGet = "general/SchoolSystemGet";
    private static final String SchoolDeptGet = "general/SchoolDeptGet";
    private static final String CaptchaGet = "general/CaptchaGet";
    private static final String JWXTCaptchaGet = "general/JWXTCaptchaGet";
    private static final String HotSearchKeyGet = "general/HotSearchKeyGet";
    private static final String ShareExtGet = "general/ShareExtGet";
    private static final String UnupdateVersionListGet = "general/UnupdateVersionListGet";
    private static final String Search = "general/Search";

    public static Request AppConfigGet() {
        return createNewRequest(AppConfigGet, EncryptType.PB);
    }

    public static Request SchoolSystemGet(int userType) {
        return createNewRequest(SchoolSystemGet, EncryptType.PB)
                .add("userType", userType + "");
    }

    public static Request SchoolDeptGet(int userType) {
        return createNewRequest(SchoolDeptGet, EncryptType.PB)
                .add("userType", userType + "");
    }

    public static Request CaptchaGet(Long systemId) {
        return createNewRequest(CaptchaGet, EncryptType.PB)
                .add("systemId", systemId + "");
    }

    /**
     * Code 0 gives the captcha {cookie, ext, path}; code 1 means the school system needs none.
     */
    public static Request JWXTCaptchaGet() {
        return createNewRequest(JWXTCaptchaGet, EncryptType.TK);
    }

    public static Request HotSearchKeyGet() {
        return createNewRequest(HotSearchKeyGet, EncryptType.TK);
    }

    /**
     * The share text for an object of the given type and id.
     */
    public static Request shareExtGet(int type, String id) {
        return createNewRequest(ShareExtGet, EncryptType.TK)
                .add("type", type + "")
                .add("id", id);
    }

    /**
     * The versions newer than verCode.
     */
    public static Request UnupdateVersionListGet(String appKey, int verCode) {
        return createNewRequest(UnupdateVersionListGet, EncryptType.PB)
                .add("appKey", appKey)
                .add("verCode", verCode + "");
    }

    /**
     * One page of search results: searchType is a SearchType (1 blogs, 2 topics, 3 users); lastId is
     * the last id of the page before (0 for the first page).
     */
    public static Request Search(String key, int searchType, long lastId, int objCount) {
        return createNewRequest(Search, EncryptType.TK)
                .add("key", key)
                .add("searchType", searchType + "")
                .add("lastId", lastId + "")
                .add("objCount", objCount + "");
    }
}
