package com.mibevio.ajd.dao;

import android.content.Context;

import com.mibevio.ajd.F;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.dao.domin.DaoSession;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.domin.PersonDao;
import com.mibevio.ajd.model.dbmodel.User;

/**
 * Old-generation store of people (Person). A person not stored here is looked up in the
 * new-generation user table (model.db.DbUser), so old screens know everyone the app has met.
 */
public class DbUser {

	private static DbUser instance;

	private DaoSession mDaoSession;
	private PersonDao personDao;

	private DbUser() {
	}

	public static synchronized DbUser getInstance(Context context) {
		if (instance == null) {
			instance = new DbUser();
			instance.mDaoSession = DbOpener.getDaoSession(context);
			instance.personDao = instance.mDaoSession.getPersonDao();
		}
		return instance;
	}

	public static DbUser getInstance() {
		// The first use needs F.AppContext to be set.
		return getInstance(F.AppContext);
	}

	//--------------CRUD's R operation -----------------

	/**
	 * The stored person, else the new-generation user with this id as a Person, else null.
	 */
	public Person loadPerson(long id) {
		Person person = personDao.load(id);
		if (person == null) {
			User user = com.mibevio.ajd.model.db.DbUser.getInstance().loadUser(id);
			if (user != null) {
				person = userToPerson(user);
			}
		}
		return person;
	}

	//--------------CRUD's U operation -----------------

	/**
	 * Inserts the person or overwrites the stored one with the same id. Null is ignored.
	 */
	public void savePerson(Person person) {
		if (person == null) {
			return;
		}
		personDao.insertOrReplace(person);
	}

	// 以下为方法区
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * The new-generation user as an old Person. The user type codes map onto the old ones (guest 5
	 * becomes 9), the follow state keeps its codes (1 he follows me, 2 I follow him, 3 both), and
	 * the current user is marked as such (friendState 2).
	 */
	public static Person userToPerson(User user) {
		Person p = new Person();
		p.setId(user.getUserId());
		p.setFunId(user.getFuncId());
		p.setNickName(user.getNickName());
		p.setRemarkName(user.getRemarkName());
		p.setTrueName(user.getRealName());
		p.setSex(user.getSex());
		p.setHeadUrl(user.getHeadImage().getImageUrl());
		p.setBackground(user.getBackgroundImage().getImageUrl());
		p.setLoveState(user.getLoveState());
		p.setNameVisiable(user.getNameVisiable() ? 1 : 0);
		int type = user.getUserType();
		p.setStatus(type == 5 ? 9 : type);
		p.setFollow(user.getFollowState());
		p.setPhoneNumber(user.getPhoneNumber());
		p.setPhoneVertify(user.getPhoneNumber().length() > 0 ? 1 : 0);
		p.setDepId(user.getDepId());
		p.setMajId(user.getMajId());
		p.setDepName(user.getDepName());
		p.setMajName(user.getMajName());
		try {
			p.setEnrDate(Integer.parseInt(user.getEnrDate().trim()));
		} catch (NumberFormatException e) {
			p.setEnrDate(0);
		}
		p.setIntro(user.getIntro());
		p.setConstel(user.getConstel());
		p.setHometown(user.getHometown());
		p.setHobby(user.getHobby());
		p.setHomepageZanCount(user.getLollipopCount());
		p.setFriendState(user.getUserId().equals(UserManager.loadUid()) ? 2
				: user.getFollowState() == 3 ? 1 : 0);
		return p;
	}
}
