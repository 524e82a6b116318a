/*
 * Holds one release as parsed from the update response in UpdateManager: version code, display
 * name, release notes, release time, download URL, size and force-update flag, exposed through
 * plain getters and setters.
 */
package com.mibevio.ajd.component.update;

import com.mibevio.ajd.model.DoObject;

public class Version extends DoObject{

    /* 版本号code */
    private int verNum;
    /* 显示的版本名 */
    private String showName;
    /* 更新记录,换行用"。" */
    private String info;
    /* 发行日期 */
    private String releaseTime;
    /* 存储链接 */
    private String downUrl;
    /* 文件大小 */
    private float totalSize;
    /* 是否强制更新 */
    private int forceUpdate;

    public int getVerNum() {
        return verNum;
    }

    public void setVerNum(int verNum) {
        this.verNum = verNum;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    /**
     * UpdateDialog divides this value by 1024 to show megabytes, so it holds kilobytes.
     */
    public float getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(float totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * This is stored as an int, while UpdateDialog.updateUI takes its force choice as a separate
     * boolean argument.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
