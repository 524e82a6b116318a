/*
 * Holds one user's profile row plus a few in-memory UI fields, and wraps lookup of users by id.
 * Each stored field is boxed and may be null; getters pass it through tokay so callers get 0 or an
 * empty string instead. Derived helpers build on those getters to compute follow flags, display
 * name, person type, class-year label and contact-list position. callPerson fetches a user by
 * checking the static personMap cache, then the local database via DbUser, and otherwise hands the
 * request to the app's person-info pool, reporting through the given listener.
 */
package com.mibevio.ajd.dao.domin;

import android.util.Log;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.thread.GetPersonInfoThread;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.dominother.ContactItemInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 类 名：com.mibevio.ajd.dao.domin.Person 功 能：数据库Person表配置；Person数据类
 */
public class Person extends DoObject implements Cloneable {

	/**
	 * Not stored columns: neither the copy constructor nor the full constructor sets them.
	 */
	private String lastMsg;
	private int order;
	private boolean isSelected = false;

	/**
	 * Copies the 25 stored fields by reference; lastMsg, order and isSelected keep their defaults
	 * in the copy.
	 */
	public Person(Person person) {
		super();
		this.id = person.id;
		this.funId = person.funId;
		this.sex = person.sex;
		this.headUrl = person.headUrl;
		this.loveState = person.loveState;
		this.nameVisiable = person.nameVisiable;
		this.friendState = person.friendState;
		this.follow = person.follow;
		this.nickName = person.nickName;
		this.trueName = person.trueName;
		this.remarkName = person.remarkName;
		this.status = person.status;
		this.phoneNumber = person.phoneNumber;
		this.phoneVertify = person.phoneVertify;
		this.depId = person.depId;
		this.majId = person.majId;
		this.depName = person.depName;
		this.majName = person.majName;
		this.enrDate = person.enrDate;
		this.intro = person.intro;
		this.background = person.background;
		this.constel = person.constel;
		this.hometown = person.hometown;
		this.hobby = person.hobby;
		this.homepageZanCount = person.homepageZanCount;
	}
	

	/**
	 * Static cache shared by the whole process, keyed by user id and filled by callPerson on a
	 * database hit; nothing in this class removes entries.
	 */
	public static Map<Long, Person> personMap = new HashMap<Long, Person>();

	/**
	 * 缓存中存在则优先从缓存中取，否则数据库中寻找
	 * 否则进入线程池中获取
	 */
	public static void callPerson(final long myid, final long uid,
			GetPersonInfoThread.OnUpUIListener listener) {
		// Cache and database hits call the listener synchronously on the calling thread; only a
		// miss in both defers to the pool.
		Log.i("CALLPERSON", "begin:" + uid);

		// 先从缓存中寻找
		if (personMap.containsKey(uid)) {
			listener.onSuccUpdateUI(personMap.get(uid));
		} else {
			// 再从数据库中找
			Person person = DbUser.getInstance().loadPerson(uid);

			// On a database hit the listener runs before the person is cached, and the next call
			// for the same uid is then served from personMap.
			if (person != null) {
				Log.i("CALLPERSON", "DBget");
				Person p = person;
				listener.onSuccUpdateUI(p);
				personMap.put(uid, person);
			} else
				// 前往专员池中呼叫
				MibevioApp.getPersonInfoPool.callTask(myid, uid, listener);
		}
	}
	
	/**
	 * Declaration order fixes the ordinals 0 to 5 that ordinal2PersonType decodes, so reordering
	 * these constants changes that mapping.
	 */
	public static enum PersonType {
	unKnown, 
	guest, 
	student, 
	orgnization, 
	teacher, 
	graduate;

	/**
	 * Server codes 1 to 4 and 9 map to named types; any other code, such as 0 or 5, becomes
	 * unKnown.
	 */
	public static PersonType webtype2PersonType(int webtype) {
		PersonType t;
		switch (webtype) {
		case 1:
			t = PersonType.student;
			break;
		case 2:
			t = PersonType.orgnization;
			break;
		case 3:
			t = PersonType.teacher;
			break;
		case 4:
			t = PersonType.graduate;
			break;
		case 9:
			t = PersonType.guest;
			break;
		default:
			t = PersonType.unKnown;
			break;
		}
		return t;
	}

	/**
	 * Inverse of webtype2PersonType; unKnown gives 0, so each constant round-trips through both
	 * methods.
	 */
	public static int personType2Webtype(PersonType tp) {
		int webtype;
		switch (tp) {
		case student:
			webtype = 1;
			break;
		case orgnization:
			webtype = 2;
			break;
		case teacher:
			webtype = 3;
			break;
		case graduate:
			webtype = 4;
			break;

		case guest:
			webtype = 9;
			break;
		default:
			webtype = 0;
			break;
		}
		return webtype;
	}

	// 按枚举序号转换
	public static PersonType ordinal2PersonType(int ordinal) {
		// Matches each constant's ordinal(), guest 1 through graduate 5; 0 or any out-of-range
		// value gives unKnown.
		PersonType t;
		switch (ordinal) {
		case 1:
			t = PersonType.guest;
			break;
		case 2:
			t = PersonType.student;
			break;
		case 3:
			t = PersonType.orgnization;
			break;
		case 4:
			t = PersonType.teacher;
			break;
		case 5:
			t = PersonType.graduate;
			break;
		default:
			t = PersonType.unKnown;
			break;
		}
		return t;
	}

	}

	/**
	 * Stored columns, boxed so a missing value reads as null, which the getters turn into 0 or an
	 * empty string.
	 */
	private Long id;
	private String funId;
	private String sex;
	private String headUrl;
	private String loveState;
	private Integer nameVisiable;
	private Integer friendState;
	private Integer follow;
	private String nickName;
	private String trueName;
	private String remarkName;
	private Integer status;
	private String phoneNumber;
	private Integer phoneVertify;
	private Long depId;
	private Long majId;
	private String depName;
	private String majName;
	private Integer enrDate;
	private String intro;
	private String background;
	private String constel;
	private String hometown;
	private String hobby;
	private Integer homepageZanCount;

	public Person() {
	}

	public Person(Long id) {
		this.id = id;
	}

	public Person(Long id, String funId, String sex, String headUrl,
			String loveState, Integer nameVisiable, Integer friendState,
			Integer follow, String nickName, String trueName,
			String remarkName, Integer status, String phoneNumber,
			Integer phoneVertify, Long depId, Long majId, String depName,
			String majName, Integer enrDate, String intro, String background,
			String constel, String hometown, String hobby,
			Integer homepageZanCount) {
		this.id = id;
		this.funId = funId;
		this.sex = sex;
		this.headUrl = headUrl;
		this.loveState = loveState;
		this.nameVisiable = nameVisiable;
		this.friendState = friendState;
		this.follow = follow;
		this.nickName = nickName;
		this.trueName = trueName;
		this.remarkName = remarkName;
		this.status = status;
		this.phoneNumber = phoneNumber;
		this.phoneVertify = phoneVertify;
		this.depId = depId;
		this.majId = majId;
		this.depName = depName;
		this.majName = majName;
		this.enrDate = enrDate;
		this.intro = intro;
		this.background = background;
		this.constel = constel;
		this.hometown = hometown;
		this.hobby = hobby;
		this.homepageZanCount = homepageZanCount;
	}

	/**
	 * Like the other getters, a null or marker id reads as 0, never null.
	 */
	public Long getId() {
		return tokay(id);
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFunId() {
		return tokay(funId);
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getSex() {
		return tokay(sex);
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadUrl() {
		return tokay(headUrl);
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getLoveState() {
		return tokay(loveState);
	}

	public void setLoveState(String loveState) {
		this.loveState = loveState;
	}

	public Integer getNameVisiable() {
		return tokay(nameVisiable);
	}

	public void setNameVisiable(Integer nameVisiable) {
		this.nameVisiable = nameVisiable;
	}

	public Integer getFriendState() {
		return tokay(friendState);
	}

	public void setFriendState(Integer friendState) {
		this.friendState = friendState;
	}

	public Integer getFollow() {
		return tokay(follow);
	}

	public void setFollow(Integer follow) {
		this.follow = follow;
	}

	public String getNickName() {
		return tokay(nickName);
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTrueName() {
		return tokay(trueName);
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getRemarkName() {
		return tokay(remarkName);
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public Integer getStatus() {
		return tokay(status);
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPhoneNumber() {
		return tokay(phoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getPhoneVertify() {
		return tokay(phoneVertify);
	}

	public void setPhoneVertify(Integer phoneVertify) {
		this.phoneVertify = phoneVertify;
	}

	public Long getDepId() {
		return tokay(depId);
	}

	public void setDepId(Long depId) {
		this.depId = depId;
	}

	public Long getMajId() {
		return tokay(majId);
	}

	public void setMajId(Long majId) {
		this.majId = majId;
	}

	public String getDepName() {
		return tokay(depName);
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getMajName() {
		return tokay(majName);
	}

	public void setMajName(String majName) {
		this.majName = majName;
	}

	public Integer getEnrDate() {
		return tokay(enrDate);
	}

	public void setEnrDate(Integer enrDate) {
		this.enrDate = enrDate;
	}

	public String getIntro() {
		return tokay(intro);
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBackground() {
		return tokay(background);
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getConstel() {
		return tokay(constel);
	}

	public void setConstel(String constel) {
		this.constel = constel;
	}

	public String getHometown() {
		return tokay(hometown);
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getHobby() {
		return tokay(hobby);
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public Integer getHomepageZanCount() {
		return tokay(homepageZanCount);
	}

	public void setHomepageZanCount(Integer homepageZanCount) {
		this.homepageZanCount = homepageZanCount;
	}

	// 以下为方法区
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public int getIsFollowHim() {
		// Follow code 3 sets both this flag and getIsMyFollow; a null follow reads as 0, which
		// leaves both flags 0.
		return (getFollow() == 2 || getFollow() == 3) ? 1 : 0;
	}

	public int getIsMyFollow() {
		return (getFollow() == 1 || getFollow() == 3) ? 1 : 0;
	}

	public String getShowName() {
		// Because getRemarkName turns null into an empty string, a missing remark falls back to
		// the nickname.
		return getRemarkName().length() > 0 ? getRemarkName() : getNickName();
	}

	public boolean isMySelf() {
		// friendState 2 makes isMySelf true and 1 makes isMyFriend true; null reads as 0 and
		// matches neither.
		return getFriendState() == 2;
	}

	public boolean isMyFriend() {
		return getFriendState() == 1;
	}

	public int getType() {
		// Raw status code; getPersonType decodes the same value through webtype2PersonType.
		return getStatus();
	}

	public PersonType getPersonType() {
		return PersonType.webtype2PersonType(getStatus());
	}

	public boolean isSTG() {
		// Student, teacher and graduate count; organisation, guest and unknown do not.
		return (getPersonType() == PersonType.student
				|| getPersonType() == PersonType.teacher || getPersonType() == PersonType.graduate);
	}
	public boolean isTeacher() {
		return (getPersonType() == PersonType.teacher);
	}

	public boolean isORG() {
		return (getPersonType() == PersonType.orgnization);
	}

	public boolean isGUEST() {
		// Also true for one hard-coded user id, whatever its status.
		return (getPersonType() == PersonType.unKnown || getPersonType() == PersonType.guest || getId() == 17797L) ;
	}

	public String getEnterYearString() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so month < 8 covers January through August.
		int month = c.get(Calendar.MONTH);
		int gotYear = getEnrDate();

		// Example: enrDate 2020 gives 大一 during 2020 and up to August 2021, then 大二 from September
		// 2021; after August 2024 the label becomes 2020级.
		if (year == gotYear || (year == gotYear + 1 && month < 8)) {
			return "大一";
		}

		else if (year == gotYear + 1 || (year == gotYear + 2 && month < 8)) {
			return "大二";
		}

		else if (year == gotYear + 2 || (year == gotYear + 3 && month < 8)) {
			return "大三";
		}

		else if (year == gotYear + 3 || (year == gotYear + 4 && month < 8)) {
			return "大四";
		}

		else if (gotYear > 1900) {
			return "" + gotYear + "级";
		}

		return "";
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public int getLastChatOrder() {

		// Returns the person's index in the contact list, or the list size when the person is
		// absent, so people without a chat sort after all listed ones. The id is compared as text
		// with toPersonID.
		for (int i = 0; i < Relation.getConcactList().size(); i++) {
			ContactItemInfo con = (ContactItemInfo) Relation.getConcactList()
					.get(i);
			if ((getId() +"").equals(con.toPersonID + "")) {
				return i;
			}
		}
		return Relation.getConcactList().size();
	}
	
}
