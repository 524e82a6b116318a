/*
 * Holds one row of the BLOG_COMMENT table in nullable fields that BlogCommentDao reads and writes.
 * Every getter except getId returns its field after passing it through tokay, inherited from
 * DoObject.
 */
package com.mibevio.ajd.dao.domin;

/**
 * 类 名：com.mibevio.ajd.dao.domin.BlogComment 功 能：数据库BlogComment表配置
 * A comment of the old blog page: subPerson wrote content to objPerson on blog blogId.
 */
public class BlogComment extends DoObject {

	private Long id;
	private Long blogId;
	private Long subPersonId;
	private Long objPersonId;
	private String content;
	private Long time;

	public BlogComment() {
	}

	public BlogComment(Long id) {
		this.id = id;
	}

	/**
	 * The argument order id, blogId, subPersonId, objPersonId, content, time matches columns 0 to
	 * 5 as BlogCommentDao.readEntity passes them. Reordering the parameters here needs the same
	 * change there.
	 */
	public BlogComment(Long id, Long blogId, Long subPersonId,
			Long objPersonId, String content, Long time) {
		this.id = id;
		this.blogId = blogId;
		this.subPersonId = subPersonId;
		this.objPersonId = objPersonId;
		this.content = content;
		this.time = time;
	}

	/**
	 * Unlike the other getters, this returns the raw field, so a null id reaches the DAO as null.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBlogId() {
		return tokay(blogId);
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	public Long getSubPersonId() {
		return tokay(subPersonId);
	}

	public void setSubPersonId(Long subPersonId) {
		this.subPersonId = subPersonId;
	}

	public Long getObjPersonId() {
		return tokay(objPersonId);
	}

	public void setObjPersonId(Long objPersonId) {
		this.objPersonId = objPersonId;
	}

	public String getContent() {
		return tokay(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getTime() {
		return tokay(time);
	}

	public void setTime(Long time) {
		this.time = time;
	}
}
