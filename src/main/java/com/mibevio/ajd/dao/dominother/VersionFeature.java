package com.mibevio.ajd.dao.dominother;

import com.mibevio.ajd.dao.domin.DoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One released version of the app: its code (verNum), name, release time (ms), download sizes in
 * MB (totalSize the full package, addSize the patch, 0 when none), the recommendation rank (0 to
 * 5 stars) and what it brings (featureList).
 */
public class VersionFeature extends DoObject {

	private Integer verNum;
	private String showName;
	private Long releaseTime;
	private Double totalSize;
	private Double addSize;
	private Integer rank;
	private List<String> featureList;

	public int getVerNum() {
		return tokay(verNum);
	}

	public void setVerNum(Integer verNum) {
		this.verNum = verNum;
	}

	public String getShowName() {
		return tokay(showName);
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public long getReleaseTime() {
		return tokay(releaseTime);
	}

	public void setReleaseTime(Long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public double getTotalSize() {
		return totalSize == null ? 0.0 : totalSize;
	}

	public void setTotalSize(Double totalSize) {
		this.totalSize = totalSize;
	}

	public double getAddSize() {
		return addSize == null ? 0.0 : addSize;
	}

	public void setAddSize(Double addSize) {
		this.addSize = addSize;
	}

	public int getRank() {
		return tokay(rank);
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	/**
	 * The rank as five stars, e.g. "★★★★☆" for 4.
	 */
	public String getRankStar() {
		int r = Math.max(0, Math.min(5, getRank()));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			sb.append(i < r ? "★" : "☆");
		}
		return sb.toString();
	}

	/**
	 * Never null.
	 */
	public List<String> getFeatureList() {
		if (featureList == null) {
			featureList = new ArrayList<String>();
		}
		return featureList;
	}

	public void setFeatureList(List<String> featureList) {
		this.featureList = featureList;
	}
}
