package com.mibevio.ajd.dao.dominother;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;

/**
 * The logged-in user for old-generation screens, as a Person. There is one login for both
 * generations (UserManager / model.Account): the Person is made from the current new-generation
 * user, or from the old person table when the new one does not know the user yet.
 */
public class User {

	private static Person self;
	/** The new-generation user self was made from, to notice when it is replaced. */
	private static Object selfSource;

	/**
	 * The current user; never null. Without a login it is an empty Person (id 0), which counts as
	 * a guest.
	 */
	public static synchronized Person getSelf() {
		com.mibevio.ajd.model.dbmodel.User user = UserManager.getSelf();
		if (self == null || user != selfSource || self.getId() != loadUid()) {
			updateSelf();
		}
		return self;
	}

	/**
	 * Rebuilds the current user from the stores.
	 */
	public static synchronized void updateSelf() {
		long uid = loadUid();
		com.mibevio.ajd.model.dbmodel.User user = UserManager.getSelf();
		selfSource = user;
		Person person = null;
		if (uid > 0 && user.getUserId() == uid) {
			person = DbUser.userToPerson(user);
		} else if (uid > 0) {
			person = DbUser.getInstance().loadPerson(uid);
		}
		if (person == null) {
			person = new Person(uid);
		}
		person.setFriendState(2);
		self = person;
	}

	public static long loadUid() {
		return UserManager.loadUid();
	}

	public static String loadFunId() {
		return UserManager.loadFunId();
	}

	public static String loadPassword() {
		return UserManager.loadPassword();
	}

	/**
	 * Stores the login name and password for the next login.
	 */
	public static void saveLoginInfo(String funId, String password) {
		UserManager.saveFunId(funId);
		UserManager.savePassword(password);
	}
}
