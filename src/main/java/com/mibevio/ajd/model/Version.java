/*
 * Describes a release version: number, display name, release time as text, download URL, info
 * text, rank, total size and a force-update flag held as an int. Every getter passes its field
 * through the inherited tokay call, and setters store values as given.
 */
package com.mibevio.ajd.model;

public class Version extends DoObject {
    private Long verNum;
    private String showName;
    /**
     * Release time is kept as a String, not as a Long timestamp like the time fields of the other
     * classes here.
     */
    private String releaseTime;
    private String downUrl;
    private String info;
    private int rank;
    private Long totalSize;
    /**
     * As a primitive int it is 0 until set, and this class gives no meaning to nonzero values.
     */
    private int forceUpdate;


    public Long getVerNum() {
        return tokay(verNum);
    }

    public void setVerNum(Long verNum) {
        this.verNum = verNum;
    }

    public String getShowName() {
        return tokay(showName);
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getReleaseTime() {
        return tokay(releaseTime);
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getDownUrl() {
        return tokay(downUrl);
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getInfo() {
        return tokay(info);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getRank() {
        return tokay(rank);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Long getTotalSize() {
        return tokay(totalSize);
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public int getForceUpdate() {
        return tokay(forceUpdate);
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
