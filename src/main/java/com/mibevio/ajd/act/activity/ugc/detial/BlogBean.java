/*
 * Wraps one row of the blog detail list as a type tag plus an untyped payload: a Blog, a DCComment
 * or a StatusType, depending on the tag. The static factories pair each tag with its matching
 * payload, and the typed getters cast the payload back. The comment and status getters fall back
 * to an empty comment or the normal status when the cast fails.
 */
package com.mibevio.ajd.act.activity.ugc.detial;

import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.DCComment;

public class BlogBean {

	public static enum BlogBeanType {
		blog
		,comment
		,status
	}

	
	private BlogBeanType type;
	
	public BlogBeanType getType() {
		return type;
	}

	public BlogBean(BlogBeanType type,Object o) {
		this.type = type;
		this.data = o;
	}
	
	public void setType(BlogBeanType type) {
		this.type = type;
	}

	public Blog getBlog() {
		// Unlike getComment and getStatus, a failed cast here is not caught.
		return (Blog)this.data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object bd) {
		this.data = bd;
	}

	private Object data;

	
	public DCComment getComment() {
		DCComment t;
		try
		{
			t = (DCComment)data;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			t = new DCComment();
		}
		return t;
	}
	
	public StatusType getStatus() {
		StatusType t;
		try
		{
			t = (StatusType)data;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			t = StatusType.normal;
		}
		return t;
	}
	
	public static enum StatusType {
		loading
		,normal
	}
	
	public static BlogBean createBlogBean(Blog b) {
		return new BlogBean(BlogBeanType.blog,b);
	}
	
	public static BlogBean createCommentBean(DCComment cmt) {
		return new BlogBean(BlogBeanType.comment,cmt);
	}
	
	public static BlogBean createStatusBean(StatusType type) {
		return new BlogBean(BlogBeanType.status,type);
	}
	
}
