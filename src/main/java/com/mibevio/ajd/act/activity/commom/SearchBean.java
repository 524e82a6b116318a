/*
 * One row of a search result list, tagged by SBType. Each factory sets the type and at most one
 * payload. That payload is a Person, Topic, Yiqi or Blog for those kinds, a header string, or, for
 * a more row, the section kind it extends. Empty and nodata rows carry nothing. Readers should
 * switch on getType and read only the matching field, since the others stay null.
 */
package com.mibevio.ajd.act.activity.commom;

import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.dao.domin.Yiqi;

public class SearchBean
{
	/**
	 * Row kinds; commom has no factory here, and a more row stores in moreType the kind of section
	 * it belongs to.
	 */
	public static enum SBType {
		empty, header, commom, person, topic, yiqi, blog, more, nodata;
	}

	private SBType type;

	public static SearchBean createHeader(String head)
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.header);
		sb.setHeadString(head);
		return sb;
	}

	public static SearchBean createPerson(Person p)
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.person);
		sb.setPersonData(p);
		return sb;
	}

	public static SearchBean createTopic(Topic t)
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.topic);
		sb.setTopicData(t);
		return sb;
	}

	public static SearchBean createYiqi(Yiqi y)
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.yiqi);
		sb.setYiqiData(y);
		return sb;
	}

	public static SearchBean createBlog(Blog b)
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.blog);
		sb.setBlogData(b);
		return sb;
	}

	/**
	 * The argument is the section kind, for example SBType.person. It is not the row's own type,
	 * which is always more.
	 */
	public static SearchBean createMore(SBType t)
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.more);
		sb.setMoreType(t);
		return sb;
	}
	
	public static SearchBean createNodata()
	{
		SearchBean sb = new SearchBean();
		sb.setType(SBType.nodata);
		return sb;
	}
	
	public  static  SearchBean createEmpty(){
		SearchBean sb = new SearchBean();
		sb.setType(SBType.empty);
		return sb;
	}

	private Person personData;
	private Topic topicData;
	private Blog blogData;
	private Yiqi yiqiData;

	private String headString;
	private SBType moreType;

	public SBType getType()
	{
		return type;
	}

	/**
	 * Setters do not clear other payloads, so retyping an existing bean can leave an unrelated
	 * payload set; the factories avoid this by always starting from a new instance.
	 */
	public void setType(SBType type)
	{
		this.type = type;
	}

	public Person getPersonData()
	{
		return personData;
	}

	public void setPersonData(Person personData)
	{
		this.personData = personData;
	}

	public Topic getTopicData()
	{
		return topicData;
	}

	public void setTopicData(Topic topicData)
	{
		this.topicData = topicData;
	}

	public Blog getBlogData()
	{
		return blogData;
	}

	public void setBlogData(Blog blogData)
	{
		this.blogData = blogData;
	}

	public Yiqi getYiqiData()
	{
		return yiqiData;
	}

	public void setYiqiData(Yiqi yiqiData)
	{
		this.yiqiData = yiqiData;
	}

	public String getHeadString()
	{
		return headString;
	}

	public void setHeadString(String headString)
	{
		this.headString = headString;
	}

	public SBType getMoreType()
	{
		return moreType;
	}

	public void setMoreType(SBType moreType)
	{
		this.moreType = moreType;
	}

}
