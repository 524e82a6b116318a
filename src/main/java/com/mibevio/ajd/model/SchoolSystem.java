/*
 * Describes a school's academic affairs system entry: the ids of the system and its school, its
 * name and URL, three tip texts and a captcha flag. The String and id getters go through the
 * inherited tokay call, while needCaptcha is a primitive byte returned as stored.
 */
package com.mibevio.ajd.model;

public class SchoolSystem extends DoObject{
    private Long systemId;//教务系统的id
    private Long schoolId;//学校的id
    private String systemName;//教务系统的名称
    private String systemUrl;//教务系统的url
    private String tipA;//教务系统上的提示一
    private String tipB;//教务系统上的提示二
    private String tipExt;//教务系统的额外提示
    /**
     * As a primitive byte it defaults to 0 until set, and this class attaches no meaning to any
     * value.
     */
    private byte needCaptcha;//教务系统登陆的时候是否需要输入验证码.

    public Long getSystemId() {
        return tokay(systemId);
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public Long getSchoolId() {
        return tokay(schoolId);
    }

    public void setSchoolId(Long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSystemName() {
        return tokay(systemName);
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemUrl() {
        return tokay(systemUrl);
    }

    public void setSystemUrl(String systemUrl) {
        this.systemUrl = systemUrl;
    }

    public String getTipA() {
        return tokay(tipA);
    }

    public void setTipA(String tipA) {
        this.tipA = tipA;
    }

    public String getTipB() {
        return tokay(tipB);
    }

    public void setTipB(String tipB) {
        this.tipB = tipB;
    }

    public String getTipExt() {
        return tokay(tipExt);
    }

    public void setTipExt(String tipExt) {
        this.tipExt = tipExt;
    }

    public byte getNeedCaptcha() {
        return needCaptcha;
    }

    public void setNeedCaptcha(byte needCaptcha) {
        this.needCaptcha = needCaptcha;
    }
}
