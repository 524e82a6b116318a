package com.mibevio.ajd.dao.domin;

import com.mibevio.ajd.component.share.InnerShare;

import org.apach.mjson.MJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名：com.mibevio.ajd.dao.domin.Blog 功 能：数据库Blog表配置；旧版动态
 * An old-generation blog: author, text (blogContent), topic, pictures (imageUrlList small,
 * imageUrlList2 large), the shared object it carries (share, InnerShare JSON) and its counters.
 */
public class Blog extends DoObject {

	private Long id;
	private Person author;
	private String blogContent;
	private Topic topic;
	private Long time;
	private List<String> imageUrlList;
	private List<String> imageUrlList2;
	private String share;
	private Integer commentCount;
	private Integer zanCount;
	private Integer transCount;
	private Integer browseCount;
	private Integer isZaned;

	public Blog() {
	}

	public Blog(Long id) {
		this.id = id;
	}

	public Blog(Long id, Person author, String blogContent, Topic topic,
			Long time, List<String> imageUrlList, List<String> imageUrlList2,
			String share, Integer commentCount, Integer zanCount,
			Integer transCount, Integer browseCount, Integer isZaned) {
		this.id = id;
		this.author = author;
		this.blogContent = blogContent;
		this.topic = topic;
		this.time = time;
		this.imageUrlList = imageUrlList;
		this.imageUrlList2 = imageUrlList2;
		this.share = share;
		this.commentCount = commentCount;
		this.zanCount = zanCount;
		this.transCount = transCount;
		this.browseCount = browseCount;
		this.isZaned = isZaned;
	}

	public long getId() {
		return tokay(id);
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * 若为空，则返回new Person并保存.
	 */
	public Person getAuthor() {
		if (author == null) {
			author = new Person();
		}
		return author;
	}

	public void setAuthor(Person author) {
		this.author = author;
	}

	public String getBlogContent() {
		return tokay(blogContent);
	}

	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}

	/**
	 * 若为空，则返回new Topic并保存.
	 */
	public Topic getTopic() {
		if (topic == null) {
			topic = new Topic();
		}
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public Long getTime() {
		return tokay(time);
	}

	public void setTime(Long time) {
		this.time = time;
	}

	/**
	 * Small picture addresses; never null.
	 */
	public List<String> getImageUrlList() {
		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
		return imageUrlList;
	}

	public void setImageUrlList(List<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}

	/**
	 * Large picture addresses, in the order of getImageUrlList; never null.
	 */
	public List<String> getImageUrlList2() {
		if (imageUrlList2 == null) {
			imageUrlList2 = new ArrayList<String>();
		}
		return imageUrlList2;
	}

	public void setImageUrlList2(List<String> imageUrlList2) {
		this.imageUrlList2 = imageUrlList2;
	}

	public String getShare() {
		return tokay(share);
	}

	public void setShare(String share) {
		this.share = share;
	}

	public int getCommentCount() {
		return tokay(commentCount);
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public int getZanCount() {
		return tokay(zanCount);
	}

	public void setZanCount(Integer zanCount) {
		this.zanCount = zanCount;
	}

	public int getTransCount() {
		return tokay(transCount);
	}

	public void setTransCount(Integer transCount) {
		this.transCount = transCount;
	}

	public int getBrowseCount() {
		return tokay(browseCount);
	}

	public void setBrowseCount(Integer browseCount) {
		this.browseCount = browseCount;
	}

	/**
	 * 1 when the current user has liked the blog.
	 */
	public int getIsZaned() {
		return tokay(isZaned);
	}

	public void setIsZaned(Integer isZaned) {
		this.isZaned = isZaned;
	}

	// 以下为方法区
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Whether only the id is known (a blog named by a link or a message), so it must be fetched
	 * before it can be shown.
	 */
	public boolean onlyGotId() {
		return blogContent == null && author == null;
	}

	/**
	 * The object the blog shares, read from its share JSON. A blog without one, or with JSON that
	 * does not parse, gives an empty InnerShare, whose text is blank.
	 */
	public InnerShare getShareObj() {
		String json = getShare();
		if (json.length() > 0) {
			try {
				return new InnerShare(new MJSONObject(json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new InnerShare();
	}
}
