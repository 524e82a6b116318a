/*
 * Holds one row of the BLOG_MESSAGE table in nullable fields. Each getter apart from getId hands
 * its field to tokay, inherited from DoObject, and returns what tokay gives back.
 */
package com.mibevio.ajd.dao.domin;

/**
 * 类 名：com.mibevio.ajd.dao.domin.BlogMessage 功 能：数据库BlogMessage表配置
 * An entry of the old blog message list: person did something (type) on blog blogId.
 */
public class BlogMessage extends DoObject {

	private Long id;
	private Integer type;
	private Long blogId;
	private Long personId;
	private String content;
	private Long time;

	public BlogMessage() {
	}

	public BlogMessage(Long id) {
		this.id = id;
	}

	/**
	 * The order id, type, blogId, personId, content, time matches columns 0 to 5 as
	 * BlogMessageDao.readEntity passes them; type is the only Integer argument.
	 */
	public BlogMessage(Long id, Integer type, Long blogId, Long personId,
			String content, Long time) {
		this.id = id;
		this.type = type;
		this.blogId = blogId;
		this.personId = personId;
		this.content = content;
		this.time = time;
	}

	/**
	 * getId skips tokay, so the DAO's key checks see the raw field.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return tokay(type);
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getBlogId() {
		return tokay(blogId);
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	public Long getPersonId() {
		return tokay(personId);
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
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
