/*
 * Holds one row of the BLOG_MEDAL table. getBlogId, getName and getImageUrl return their field
 * through tokay, inherited from DoObject, while getId returns the field as stored.
 */
package com.mibevio.ajd.dao.domin;

/**
 * 类 名：com.mibevio.ajd.dao.domin.BlogMedal 功 能：数据库BlogMedal表配置
 * A medal shown on an old blog.
 */
public class BlogMedal extends DoObject {

	private Long id;
	private Long blogId;
	private String name;
	private String imageUrl;

	public BlogMedal() {
	}

	public BlogMedal(Long id) {
		this.id = id;
	}

	/**
	 * The parameter order id, blogId, name, imageUrl follows columns 0 to 3 as
	 * BlogMedalDao.readEntity reads them.
	 */
	public BlogMedal(Long id, Long blogId, String name, String imageUrl) {
		this.id = id;
		this.blogId = blogId;
		this.name = name;
		this.imageUrl = imageUrl;
	}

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

	public String getName() {
		return tokay(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return tokay(imageUrl);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
