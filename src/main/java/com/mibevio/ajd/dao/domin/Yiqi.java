package com.mibevio.ajd.dao.domin;

import com.mibevio.ajd.dao.dominother.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 类 名：com.mibevio.ajd.dao.domin.Yiqi 功 能：数据库Yiqi表配置；一起（活动）
 * A group activity: theme and content, its creator (person), when (yiqiTime) and where
 * (yiqiPlace) it happens, the sign-up deadline (signTime), the cost per person (spend: -1 the
 * creator pays, 0 free), member limits and the members so far. signTime and spend read as
 * UNGET_VALUE until the server has sent them.
 */
public class Yiqi extends DoObject {

	private Long id;
	private String theme;
	private String content;
	private Person person;
	private List<Person> memberList;
	private Integer memberCount;
	private Integer maxMember;
	private Integer isRequireTel;
	private Long signTime;
	private Long yiqiTime;
	private String yiqiPlace;
	private Double spend;
	private List<String> imageUrlList;
	private List<String> imageUrlListHD;

	public Yiqi() {
	}

	public Yiqi(Long id) {
		this.id = id;
	}

	public Yiqi(Long id, String theme, String content, Person person,
			List<Person> memberList, Integer memberCount, Integer maxMember,
			Integer isRequireTel, Long signTime, Long yiqiTime,
			String yiqiPlace, Double spend, List<String> imageUrlList,
			List<String> imageUrlListHD) {
		this.id = id;
		this.theme = theme;
		this.content = content;
		this.person = person;
		this.memberList = memberList;
		this.memberCount = memberCount;
		this.maxMember = maxMember;
		this.isRequireTel = isRequireTel;
		this.signTime = signTime;
		this.yiqiTime = yiqiTime;
		this.yiqiPlace = yiqiPlace;
		this.spend = spend;
		this.imageUrlList = imageUrlList;
		this.imageUrlListHD = imageUrlListHD;
	}

	public Long getId() {
		return tokay(id);
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTheme() {
		return tokay(theme);
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return tokay(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The creator; 若为空，则返回new Person并保存.
	 */
	public Person getPerson() {
		if (person == null) {
			person = new Person();
		}
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * The list itself, created on first read, so adding to it adds a member.
	 */
	public List<Person> getMemberList() {
		if (memberList == null) {
			memberList = new ArrayList<Person>();
		}
		return memberList;
	}

	public void setMemberList(List<Person> memberList) {
		this.memberList = memberList;
	}

	/**
	 * The number of members: the server's count, or the members listed here when there are more
	 * of them (a member just added locally).
	 */
	public int getMemberCount() {
		return Math.max(tokay(memberCount), getMemberList().size());
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * 0 means no limit.
	 */
	public int getMaxMember() {
		return tokay(maxMember);
	}

	public void setMaxMember(Integer maxMember) {
		this.maxMember = maxMember;
	}

	/**
	 * 1 when joining needs a verified phone number.
	 */
	public int getIsRequireTel() {
		return tokay(isRequireTel);
	}

	public void setIsRequireTel(Integer isRequireTel) {
		this.isRequireTel = isRequireTel;
	}

	public long getSignTime() {
		return signTime == null ? UNGET_VALUE : signTime;
	}

	public void setSignTime(Long signTime) {
		this.signTime = signTime;
	}

	public Long getYiqiTime() {
		return tokay(yiqiTime);
	}

	public void setYiqiTime(Long yiqiTime) {
		this.yiqiTime = yiqiTime;
	}

	public String getYiqiPlace() {
		return tokay(yiqiPlace);
	}

	public void setYiqiPlace(String yiqiPlace) {
		this.yiqiPlace = yiqiPlace;
	}

	public double getSpend() {
		return spend == null ? UNGET_VALUE : spend;
	}

	public void setSpend(Double spend) {
		this.spend = spend;
	}

	/**
	 * Cover picture addresses for lists; never null.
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
	 * Large cover picture addresses; never null.
	 */
	public List<String> getImageUrlListHD() {
		if (imageUrlListHD == null) {
			imageUrlListHD = new ArrayList<String>();
		}
		return imageUrlListHD;
	}

	public void setImageUrlListHD(List<String> imageUrlListHD) {
		this.imageUrlListHD = imageUrlListHD;
	}

	// 以下为方法区
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Whether the logged-in user created this activity.
	 */
	public boolean iamTheCreator() {
		return getPerson().getId().longValue() == User.getSelf().getId().longValue();
	}

	/**
	 * Whether the logged-in user is among the members.
	 */
	public boolean iamTheMember() {
		long self = User.getSelf().getId();
		for (Person p : getMemberList()) {
			if (p.getId() == self) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the member with this id out of the list and the count.
	 */
	public void removeMember(long personId) {
		Iterator<Person> it = getMemberList().iterator();
		while (it.hasNext()) {
			if (it.next().getId() == personId) {
				it.remove();
				if (memberCount != null && memberCount > 0) {
					memberCount--;
				}
			}
		}
	}

	/**
	 * The text of the detail page: time, place and cost lines, then the content.
	 */
	public String buildIntroduction() {
		StringBuilder sb = new StringBuilder();
		if (getYiqiTime() > 0) {
			sb.append("时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(getYiqiTime()))).append("\n");
		}
		if (getYiqiPlace().length() > 0) {
			sb.append("地点：").append(getYiqiPlace()).append("\n");
		}
		double s = getSpend();
		if (s == -1) {
			sb.append("费用：发起者请客\n");
		} else if (s == 0) {
			sb.append("费用：免费\n");
		} else if (s > 0) {
			sb.append("费用：").append(s).append("元/人\n");
		}
		if (sb.length() > 0) {
			sb.append("\n");
		}
		sb.append(getContent());
		return sb.toString();
	}
}
