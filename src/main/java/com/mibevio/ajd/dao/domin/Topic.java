package com.mibevio.ajd.dao.domin;

/**
 * 类 名：com.mibevio.ajd.dao.domin.Topic 功 能：数据库Topic表配置；话题
 * A topic of the old topic board: its name, intro, how many posts joined it (count) and the
 * newest post's text and picture. recRank above 0 puts it among the recommended ones.
 */
public class Topic extends DoObject {

	private Long id;
	private String topic;
	private String intro;
	private String lastBlogContent;
	private String lastBlogPic;
	private Integer count;
	private Integer recRank;

	public Topic() {
	}

	public Topic(Long id) {
		this.id = id;
	}

	public Topic(Long id, String topic, String intro, String lastBlogContent,
			String lastBlogPic, Integer count, Integer recRank) {
		this.id = id;
		this.topic = topic;
		this.intro = intro;
		this.lastBlogContent = lastBlogContent;
		this.lastBlogPic = lastBlogPic;
		this.count = count;
		this.recRank = recRank;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTopic() {
		return tokay(topic);
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getIntro() {
		return tokay(intro);
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLastBlogContent() {
		return tokay(lastBlogContent);
	}

	public void setLastBlogContent(String lastBlogContent) {
		this.lastBlogContent = lastBlogContent;
	}

	public String getLastBlogPic() {
		return tokay(lastBlogPic);
	}

	public void setLastBlogPic(String lastBlogPic) {
		this.lastBlogPic = lastBlogPic;
	}

	public Integer getCount() {
		return tokay(count);
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getRecRank() {
		return tokay(recRank);
	}

	public void setRecRank(Integer recRank) {
		this.recRank = recRank;
	}
}
