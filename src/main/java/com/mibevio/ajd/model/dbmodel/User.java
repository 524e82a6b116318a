/*
 * Carries one user's profile as a mutable bean: ids, names, images, department and major, counts
 * and follow state. Most getters return their field passed through tokay from DoObject. The three
 * Image getters instead put a new empty Image in place of null. The derived checks (isMySelf,
 * getShowName, isSTG, isORG, isTeacher, isBoy, isGirl, isGUEST, getIsFollowHim, getIsFollowMe)
 * read fields only through those getters, so they see the same values callers do. setUser
 * overwrites this object's fields from another User in one step.
 */
package com.mibevio.ajd.model.dbmodel;

import com.mibevio.ajd.model.DoObject;
import com.mibevio.ajd.model.Image;
import com.mibevio.ajd.model.enumtype.FollowStateType;

import java.io.Serializable;

public class User extends DoObject implements Serializable {

    /**
     * Selection flag that no constructor and not setUser ever set. It stays false until
     * setIsSelected or setSelected, which both write this same field.
     */
    private boolean isSelected = false;

    private Long userId;//用户ID

    private String nickName;//用户昵称

    private String funcId;//用户功能ID

    private Image headImage;//用户头像

    private Image thumbHeadImage;//用户头像缩略

    private String remarkName;//用户备注

    private String realName;//用户真实姓名

    /**
     * Compared with the UserType codes by isSTG, isORG, isTeacher and isGUEST.
     */
    private Integer userType;//用户类型

    /**
     * Compared with FollowStateType codes by getIsFollowHim and getIsFollowMe, and with 4 by
     * isMySelf.
     */
    private Integer followState;//关注关系

    private String loveState;//恋爱状态

    private Boolean nameVisiable;//是否显示真名

    private Long depId;//学院ID

    private Long majId;//专业ID

    private String depName;//学院

    private String majName;//专业

    private String enrDate;//入学年份

    private Integer followingCount;//关注数

    private Integer followersCount;//粉丝数

    private String hometown;//用户家乡

    private String hobby;//用户爱好

    private String constel;//用户星座

    private String phoneNumber;//用户手机号

    private String sex;

    private String intro;

    private Image backgroundImage;//用户背景

    private Integer lollipopCount;//用户棒棒糖总数

    private String organFormList;

    private String noticeList;//公告列表

    private Integer userBlogCount;

    private String userSig;

    public User(){

    }

    public User(Long id){
        userId = id;
    }

    public User(Long id, String name){
        userId = id;
        nickName = name;
    }

    /**
     * Parameters are positional and many share a type, so order matters. followersCount comes
     * before followingCount here, and swapping them at a call site compiles silently but mixes up
     * the two counts. isSelected keeps its default false.
     */
    public User(Long userId, String funcId, Image headImage, Image thumbHeadImage, String nickName, String remarkName, String realName, Integer userType, Integer followState, String loveState, Boolean nameVisiable, Long depId, Long majId, String depName, String majName, String enrDate, Integer followersCount, Integer followingCount, String hometown, String hobby, String constel, String phoneNumber, String sex, String intro, Image backgroundImage, Integer lollipopCount, String organFormList, String noticeList, Integer userBlogCount, String userSig) {
        this.userId = userId;
        this.funcId = funcId;
        this.headImage = headImage;
        this.thumbHeadImage = thumbHeadImage;
        this.nickName = nickName;
        this.remarkName = remarkName;
        this.realName = realName;
        this.userType = userType;
        this.followState = followState;
        this.loveState = loveState;
        this.nameVisiable = nameVisiable;
        this.depId = depId;
        this.majId = majId;
        this.depName = depName;
        this.majName = majName;
        this.enrDate = enrDate;
        this.followingCount = followingCount;
        this.followersCount = followersCount;
        this.hometown = hometown;
        this.hobby = hobby;
        this.constel = constel;
        this.phoneNumber = phoneNumber;
        this.sex = sex;
        this.intro = intro;
        this.backgroundImage = backgroundImage;
        this.lollipopCount = lollipopCount;
        this.organFormList = organFormList;
        this.noticeList = noticeList;
        this.userBlogCount=userBlogCount;
        this.userSig = userSig;
    }

    public Integer getUserBlogCount() {
        return tokay(userBlogCount);
    }

    public void setUserBlogCount(Integer userBlogCount) {
        this.userBlogCount = userBlogCount;
    }

    public Long getUserId() {
        return tokay(userId);
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFuncId() {
        return tokay(funcId);
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    /**
     * When the field is null, each call returns a new empty Image rather than null. Edits made to
     * that returned Image are not stored in this user; call setHeadImage to keep one.
     */
    public Image getHeadImage() {
        return headImage==null?new Image():headImage;
    }

    public void setHeadImage(Image headImage) {
        this.headImage = headImage;
    }

    /**
     * Same null substitution as getHeadImage: a fresh Image on each call while the field is null.
     */
    public Image getThumbHeadImage() {
        return thumbHeadImage==null?new Image():thumbHeadImage;
    }

    public void setThumbHeadImage(Image thumbHeadImage) {
        this.thumbHeadImage = thumbHeadImage;
    }

    public String getNickName() {
        return tokay(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return tokay(remarkName);
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRealName() {
        return tokay(realName);
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Integer getUserType() {
        return tokay(userType);
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserSig() {
        return tokay(userSig);
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public Integer getFollowState() {
        return tokay(followState);
    }

    public void setFollowState(Integer followState) {
        this.followState = followState;
    }

    public String getLoveState() {
        return tokay(loveState);
    }

    public void setLoveState(String loveState) {
        this.loveState = loveState;
    }

    public Boolean getNameVisiable() {
        return tokay(nameVisiable);
    }

    public void setNameVisiable(Boolean nameVisiable) {
        this.nameVisiable = nameVisiable;
    }

    public Long getDepId() {
        return tokay(depId);
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    public Long getMajId() {
        return tokay(majId);
    }

    public void setMajId(Long majId) {
        this.majId = majId;
    }

    public String getDepName() {
        return tokay(depName);
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getMajName() {
        return tokay(majName);
    }

    public void setMajName(String majName) {
        this.majName = majName;
    }

    public String getEnrDate() {
        return tokay(enrDate);
    }

    public void setEnrDate(String enrDate) {
        this.enrDate = enrDate;
    }

    public Integer getFollowersCount() {
        return tokay(followersCount);
    }

    public void setFollowersCount(Integer followersCount) {
        this.followersCount = followersCount;
    }

    public Integer getFollowingCount() {
        return tokay(followingCount);
    }

    public void setFollowingCount(Integer followingCount) {
        this.followingCount = followingCount;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getHometown() {
        return tokay(hometown);
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getHobby() {
        return tokay(hobby);
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getConstel() {
        return tokay(constel);
    }

    public void setConstel(String constel) {
        this.constel = constel;
    }

    public String getPhoneNumber() {
        return tokay(phoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSex() {
        return tokay(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return tokay(intro);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    /**
     * Same null substitution as getHeadImage, so callers never receive null here.
     */
    public Image getBackgroundImage() {
        return backgroundImage==null?new Image():backgroundImage;

    }

    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Integer getLollipopCount() {
        return tokay(lollipopCount);
    }

    public void setLollipopCount(Integer lollipopCount) {
        this.lollipopCount = lollipopCount;
    }

    public String getOrganFormList() {
        return tokay(organFormList);
    }

    public void setOrganFormList(String organFormList) {
        this.organFormList = organFormList;
    }

    public String getNoticeList() {
        return tokay(noticeList);
    }

    public void setNoticeList(String noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * A null follow state is treated as 0, which gives false. Otherwise the result is true only
     * when the state is exactly 4, a value none of the FollowStateType constants use.
     */
    public boolean isMySelf(){
        int m = 0;
        if(getFollowState()!=null)m = getFollowState();
        return m==4;
    }

    /**
     * With a non-empty remark the result combines both names: remark "Tom" and nick "tommy" give
     * "Tom[tommy]". A null or empty remark gives the nick name alone. Any exception while building
     * the name is printed, and the fixed fallback "未知" is returned instead.
     */
    public String getShowName(){
        String userNickName;
        try {
            if(getRemarkName()!=null&&getRemarkName().length()>0){
                userNickName = getRemarkName()+"["+getNickName()+"]";
            }else {
                userNickName = getNickName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            userNickName = "未知";
        }
        return userNickName;
    }

    /**
     * True for user types 1, 3 and 4, which UserType names STUDENT, TEACHER and GRADUATE. The
     * Integer from getUserType is unboxed for each comparison.
     */
    public boolean isSTG(){
        return getUserType()==1||getUserType()==3||getUserType()==4;
    }

    /**
     * Only type 2, UserType.ORGNIZATION.
     */
    public boolean isORG(){
        return getUserType()==2;
    }

    /**
     * Only type 3, UserType.TEACHER, a type that isSTG also accepts.
     */
    public boolean isTeacher(){
        return getUserType()==3;
    }

    /**
     * Exact, case-sensitive equals on getSex. Any value other than "男" returns false here, and
     * unless it is "女" it returns false from isGirl as well.
     */
    public boolean isBoy(){
        return getSex().equals("男");
    }

    public boolean isGirl(){
        return getSex().equals("女");
    }

    /**
     * True for type 5, UserType.GUEST, or for the fixed user id 12092 whatever its type.
     */
    public boolean isGUEST(){
        return getUserType()==5||getUserId()==12092;
    }

    /**
     * Reads the source's raw fields rather than its getters, so a null there is copied as null
     * instead of being replaced. The Image references are shared with the source, not cloned.
     * isSelected is left unchanged.
     */
    public void setUser(User user) {
        this.userId = user.userId;
        this.funcId = user.funcId;
        this.headImage = user.headImage;
        this.thumbHeadImage = user.thumbHeadImage;
        this.nickName = user.nickName;
        this.remarkName = user.remarkName;
        this.realName = user.realName;
        this.userType = user.userType;
        this.followState = user.followState;
        this.loveState = user.loveState;
        this.nameVisiable = user.nameVisiable;
        this.depId = user.depId;
        this.majId = user.majId;
        this.setDepName(user.depName);
        this.setMajName(user.majName);
        this.enrDate = user.enrDate;
        this.followingCount = user.followingCount;
        this.followersCount = user.followersCount;
        this.hometown = user.hometown;
        this.hobby = user.hobby;
        this.constel = user.constel;
        this.phoneNumber = user.phoneNumber;
        this.sex = user.sex;
        this.intro = user.intro;
        this.backgroundImage = user.backgroundImage;
        this.lollipopCount = user.lollipopCount;
        this.organFormList = user.organFormList;
        this.noticeList = user.noticeList;
        this.userSig = user.userSig;
    }

    /**
     * Integer compared with an int constant unboxes, so this compares values. It is true for
     * I_FOLLOW_HIM (2) or ALLFOLLOWED (3). For example, state 3 makes both this and getIsFollowMe
     * true, and state 0 makes both false.
     */
    public boolean getIsFollowHim(){

        return getFollowState()==FollowStateType.I_FOLLOW_HIM||getFollowState()==FollowStateType.ALLFOLLOWED;
    }

    /**
     * True for HE_FOLLOW_ME (1) or ALLFOLLOWED (3).
     */
    public boolean getIsFollowMe(){
        return getFollowState()==FollowStateType.HE_FOLLOW_ME||getFollowState()==FollowStateType.ALLFOLLOWED;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    @Override
    protected Object identity() {
        // Equality (DoObject.equals and hashCode) uses only the userId; every other field is ignored.
        return userId;
    }


}
