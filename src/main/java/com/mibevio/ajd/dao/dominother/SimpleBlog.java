/*
 * Holds the locally kept state of one blog as plain fields with getters and setters and no logic
 * of its own. Every field is a primitive, so a SimpleBlog made with the empty constructor has id 0
 * and every flag and counter 0.
 */
package com.mibevio.ajd.dao.dominother;

/**
 * The local state of one blog that may still have to reach the server: whether the user liked
 * (zaned) or deleted it while offline (needupload 1 until sent), and its counters.
 */
public class SimpleBlog {

	private long id;
	private int zaned;
	private int deleted;
	private int needupload;
	private int transCount;
	private int zanCount;
	private int commentCount;
	private int browseCount;

	public SimpleBlog() {
	}

	/**
	 * Arguments follow the field order: id, the flags zaned, deleted and needupload, then
	 * transCount, zanCount, commentCount and browseCount. Swapping two int arguments still
	 * compiles.
	 */
	public SimpleBlog(long id, int zaned, int deleted, int needupload,
			int transCount, int zanCount, int commentCount, int browseCount) {
		this.id = id;
		this.zaned = zaned;
		this.deleted = deleted;
		this.needupload = needupload;
		this.transCount = transCount;
		this.zanCount = zanCount;
		this.commentCount = commentCount;
		this.browseCount = browseCount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getZaned() {
		return zaned;
	}

	public void setZaned(int zaned) {
		this.zaned = zaned;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getNeedupload() {
		return needupload;
	}

	public void setNeedupload(int needupload) {
		this.needupload = needupload;
	}

	public int getTransCount() {
		return transCount;
	}

	public void setTransCount(int transCount) {
		this.transCount = transCount;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}
}
