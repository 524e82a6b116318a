/*
 * Caches the current user's relations from the local user database in three static lists: every
 * relation, the users followed, and the users following back. updateRelationList queries and sorts
 * the full list, then rebuilds both derived lists from it. Each getter runs a rebuild when its
 * cache is null. Caches otherwise persist, so updateRelationList must be called again to see
 * database changes.
 */
package com.mibevio.ajd;

import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.model.dbmodel.UserDao;
import com.mibevio.ajd.util.SpellComparator;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RelationManager {
    private static List<User> relationList;
    private static List<User> iFollowList;
    private static List<User> followMeList;

    /**
     * 返回我关注的组织
     */
    public static List<User> getiFollowOrgList() {
        // Returns a new list on each call, holding only followed users that are organisations, so
        // callers can change it without touching the cache.
        if (iFollowList == null) {
            updateIFollowList();
        }
        List<User> result = new ArrayList<>();
        for (User person : iFollowList) {
            if (person.isORG()) {
                result.add(person);
            }
        }
        return result;
    }

    public static List<User> getRelationList() {
        if (relationList == null) {
            updateRelationList();
        }
        return relationList;
    }

    public static void setRelationList(List<User> relationList) {
        RelationManager.relationList = relationList;
    }

    public static List<User> getIFollowList() {
        if (iFollowList == null) {
            updateIFollowList();
        }

        // Keeps only followed users whose isSTG is true; followed organisations come from
        // getiFollowOrgList instead.
        List<User> result = new ArrayList<>();
        for (User person : iFollowList) {
            if (person.isSTG()) {
                result.add(person);
            }
        }
        return result;
    }

    public static List<User> getFollowMeList() {
        if (followMeList == null) {
            updateFollowMeList();
        }
        // Falls back to an empty list so callers can iterate without a null check.
        if (followMeList == null) {
            followMeList = new ArrayList<>();
        }
        return followMeList;
    }

    public static void updateRelationList() {
        QueryBuilder<User> qb = DbUser.getInstance(F.AppContext).getQueryBuilder();
        // The follow states loaded depend on the current user's kind: one kind matches states 1, 2
        // and 3, the other only 1 and 3. If the user is neither kind, no condition is added and
        // every stored user is loaded.
        if (UserManager.getSelf().isSTG()) {
            qb.where(qb.or(UserDao.Properties.FollowState.eq(3), UserDao.Properties.FollowState.eq(2),
                    UserDao.Properties.FollowState.eq(1)));
        } else if (UserManager.getSelf().isORG()) {
            qb.where(qb.or(UserDao.Properties.FollowState.eq(1), UserDao.Properties.FollowState.eq(3)));
        }

        List<User> queryResult = qb.list();
        if (queryResult != null) {
            relationList = queryResult;
        } else {
            relationList = new ArrayList<>();
        }

        // Sorting before the derived lists are built keeps them in the same order, because both
        // are filled by walking relationList in order.
        Collections.sort(relationList, new SpellComparator());
        updateIFollowList();
        updateFollowMeList();
    }

    /**
     * If relationList is null, updateRelationList fills it and calls this method itself; this call
     * then rebuilds the list once more from the same data.
     */
    private static void updateIFollowList() {
        if (relationList == null) {
            updateRelationList();
        }
        iFollowList = new ArrayList<>();
        for (User person : relationList) {
            if (person.getIsFollowHim()) {
                iFollowList.add(person);
            }
        }
    }

    private static void updateFollowMeList() {
        if (relationList == null) {
            updateRelationList();
        }
        followMeList = new ArrayList<>();
        for (User person : relationList) {
            if (person.getIsFollowMe()) {
                followMeList.add(person);
            }
        }
    }

}
