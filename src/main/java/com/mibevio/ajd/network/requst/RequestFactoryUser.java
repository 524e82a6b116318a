/*
 * Builds the requests for the paths under user/ and returns them unsent. Each method picks a path
 * and an encryption type for createNewRequest and chains add calls with string values.
 * IdentityGet, UserAdd, Login and PasswordUpdate use EncryptType.PB, and every other method uses
 * EncryptType.TK. UserUpdateHead, UserUpdateBackground and the three UserUpdate overloads all
 * target user/UserUpdate and differ only in which fields they send.
 */
package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

public class RequestFactoryUser extends RequestFactory {

    private static final String Login = "user/Login";
    private static final String DetailInfoGet = "user/DetailInfoGet";
    private static final String UserUpdate = "user/UserUpdate";
    private static final String PasswordUpdate = "user/PasswordUpdate";
    private static final String IdentityGet = "user/IdentityGet";
    private static final String UserAdd = "user/UserAdd";
    /**
     * UserUpdateHead and UserUpdateBackground hold the same path as UserUpdate; the methods with
     * those names pass UserUpdate itself.
     */
    private static final String UserUpdateHead = "user/UserUpdate";
    private static final String UserUpdateBackground = "user/UserUpdate";

    /**
     * systemId is turned into text, so null becomes null; the five string fields are passed as
     * given.
     */
    public static Request IdentityGet(Long systemId, String funcId, String funcPassword, String captcha, String cookie, String ext) {
        return createNewRequest(IdentityGet, EncryptType.PB)
                .add("systemId", systemId + "")
                .add("funcId", funcId)
                .add("funcPassword", funcPassword)
                .add("captcha", captcha)
                .add("cookie", cookie)
                .add("ext", ext);
    }

    /**
     * Sends only head to user/UserUpdate, so the request carries no other profile field.
     */
    public static Request UserUpdateHead(String head) {
        return createNewRequest(UserUpdate, EncryptType.TK)
                .add("head", head);
    }

    public static Request UserUpdateBackground(String background) {
        return createNewRequest(UserUpdate, EncryptType.TK)
                .add("background", background);
    }

    /**
     * funcId is sent under the key funId, and the four numeric fields are turned into text; the
     * add order does not follow the parameter order.
     */
    public static Request UserAdd(Long majId, Long depId, String funcId, String realName, String password, String sex,
            int userType, String nickName, int enrDate) {
        return createNewRequest(UserAdd, EncryptType.PB)
                .add("funId", funcId)
                .add("realName", realName)
                .add("password", password)
                .add("sex", sex)
                .add("nickName", nickName)
                .add("depId", depId + "")
                .add("majId", majId + "")
                .add("enrDate", enrDate + "")
                .add("userType", userType + "");
    }

    /**
     * funcId + "" turns a null id into the text null, while password goes as given;
     * OnMainCreateService calls this with the id and password stored by UserManager.
     */
    public static Request Login(String funcId, String password) {
        return createNewRequest(Login, EncryptType.PB)
                .add("funcId", funcId + "")
                .add("password", password);
    }

    /**
     * 修改密碼
     * @param funcId
     * @param password
     * @return
     */
    public static Request PasswordUpdate(String funcId, String password) {
        // Same two keys and PB encryption as Login; only the path differs.
        return createNewRequest(PasswordUpdate, EncryptType.PB)
                .add("funcId", funcId + "")
                .add("password", password);
    }

    /**
     * objId names the user whose details are asked for and is sent as text.
     */
    public static Request DetailInfoGet(Long objId) {
        return createNewRequest(DetailInfoGet, EncryptType.TK)
                .add("objId", objId + "");
    }

    /**
     * 修改個人信息
     * @param nickName      昵称
     * @param head          头像id
     * @param phoneNumber   手机号
     * @param qq            qq
     * @param email         邮箱
     * @param intro         个性签名
     * @param phoneVertify  验证码
     * @param loveState     情感状态[0表示单身-1表示已有男|女朋友]
     * @param nameVisiable  可搜索姓名[0表示不可以-1表示可以]
     * @param depId         院系id
     * @param majId         专业id
     * @param hometown      家乡[格式 重庆市,长寿区
     * @param hobby         兴趣爱好[1:音乐,2:动漫...]
     * @param enterYear     入学年份
     * @param constel       星座[若未填写则为后台显示的都市中...]
     * @param background    背景图id
     * @return
     */
    public static Request UserUpdate(String nickName, String head, String phoneNumber, String qq, String email,
                                     String intro, Long phoneVertify, String loveState, Long nameVisiable, Long depId,
                                     Long majId, String hometown, String hobby, String enterYear, String constel,
                                     String background) {
        // The five Long arguments are concatenated, so a null one is sent as the text null, while
        // the String arguments reach add unchanged, null included.
        return createNewRequest(UserUpdate, EncryptType.TK)
                .add("nickName", nickName)
                .add("head", head)
                .add("phoneNumber", phoneNumber)
                .add("qq", qq)
                .add("email", email)
                .add("intro", intro)
                .add("phoneVertify", phoneVertify + "")
                .add("loveState", loveState)
                .add("nameVisiable", nameVisiable + "")
                .add("depId", depId + "")
                .add("majId", majId + "")
                .add("hometown", hometown)
                .add("hobby", hobby)
                .add("enterYear", enterYear)
                .add("constel", constel)
                .add("background", background);
    }

    /**
     * Sends only phoneNumber and email, so the other profile fields are absent from this request.
     */
    public static Request UserUpdate(String phoneNumber, String email) {
        return createNewRequest(UserUpdate, EncryptType.TK)
                .add("phoneNumber", phoneNumber)
                .add("email", email);
    }

    /**
     * 修改个人信息
     * @param nickName 昵称
     * @param intro 个性签名
     * @param loveState 情感状态[0表示单身-1表示已有男|女朋友]
     * @param nameVisiable 可搜索姓名[0表示不可以-1表示可以]
     * @param depId 院系id
     * @param majId 专业id
     * @param hometown 家乡[格式 重庆市,长寿区...]
     * @param hobby 兴趣爱好[1:音乐,2:动漫...]
     * @param enterYear 入学年份
     * @param constel 星座[若未填写则为后台显示的都市中...]
     * @return
     */
    public static Request UserUpdate(String nickName, String intro, String loveState, int nameVisiable,
                                     Long depId, Long majId, String hometown, String hobby, String enterYear, String constel) {
        // Here nameVisiable is an int, not a Long as in the longer overload, and head,
        // phoneNumber, qq, email, phoneVertify and background are not sent.
        return createNewRequest(UserUpdate, EncryptType.TK)
                .add("nickName", nickName)
                .add("intro", intro)
                .add("loveState", loveState)
                .add("nameVisiable", nameVisiable + "")
                .add("depId", depId + "")
                .add("majId", majId + "")
                .add("hometown", hometown)
                .add("hobby", hobby)
                .add("enterYear", enterYear)
                .add("constel", constel);
    }
}
