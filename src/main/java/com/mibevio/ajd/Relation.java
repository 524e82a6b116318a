package com.mibevio.ajd;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.ContactItemInfo;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Relations of the logged-in user for old-generation screens, as Person lists: the people with a
 * follow relation (from the user table that RelationManager keeps), the old chat contact list and
 * the blocked chat partners. The contact and block lists are kept in the user preferences: every
 * add, remove or clear on them is stored at once.
 */
public class Relation {

    private static List<Person> relationList;
    private static List<ContactItemInfo> concactList;
    private static List<String> blackPersonList;

    /**
     * Everyone the user follows or is followed by, in RelationManager's order. Built on first use.
     */
    public static synchronized List<Person> getRelationList() {
        if (relationList == null) {
            updateRelationList();
        }
        return relationList;
    }

    /**
     * Replaces the cached list; null drops it, so the next read builds it again.
     */
    public static synchronized void setRelationList(List<Person> list) {
        relationList = list;
    }

    /**
     * Rebuilds the list from the stored relations.
     */
    public static synchronized void updateRelationList() {
        RelationManager.updateRelationList();
        List<Person> list = new ArrayList<Person>();
        for (User user : RelationManager.getRelationList()) {
            list.add(DbUser.userToPerson(user));
        }
        relationList = list;
    }

    /**
     * The people the user follows.
     */
    public static List<Person> getIFollowList() {
        List<Person> result = new ArrayList<Person>();
        for (Person p : getRelationList()) {
            if (p.getIsFollowHim() == 1) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * The people who follow the user.
     */
    public static List<Person> getFollowMeList() {
        List<Person> result = new ArrayList<Person>();
        for (Person p : getRelationList()) {
            if (p.getIsMyFollow() == 1) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Friends: the people who follow each other with the user.
     */
    public static List<Person> getFriendList() {
        List<Person> result = new ArrayList<Person>();
        for (Person p : getRelationList()) {
            if (p.isMyFriend() || (p.getIsFollowHim() == 1 && p.getIsMyFollow() == 1)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * The chat contact list, most recent first; loaded from the preferences on first use.
     * Changing a row's fields is stored with the next add or remove.
     */
    public static synchronized List<ContactItemInfo> getConcactList() {
        if (concactList == null) {
            String json = SpUtil.loadString(SpKey.CONTACT_LIST_STRING);
            List<ContactItemInfo> stored = json.length() == 0 ? null
                    : JsonUtil.string2List(json, ContactItemInfo.class);
            concactList = new StoredList<ContactItemInfo>(SpKey.CONTACT_LIST_STRING, stored);
        }
        return concactList;
    }

    /**
     * The ids (as text) of the blocked chat partners; loaded from the preferences on first use.
     */
    public static synchronized List<String> getBlackPersonList() {
        if (blackPersonList == null) {
            String json = SpUtil.loadString(SpKey.BLACK_PERSON_LIST_STRING);
            List<String> stored = json.length() == 0 ? null
                    : JsonUtil.string2List(json, String.class);
            blackPersonList = new StoredList<String>(SpKey.BLACK_PERSON_LIST_STRING, stored);
        }
        return blackPersonList;
    }

    /**
     * A list that writes itself to its preferences key after each change.
     */
    private static class StoredList<E> extends ArrayList<E> {
        private final SpKey key;

        StoredList(SpKey key, List<E> initial) {
            this.key = key;
            if (initial != null) {
                super.addAll(initial);
            }
        }

        private void store() {
            SpUtil.saveString(key, JsonUtil.Object2Json(new ArrayList<E>(this)));
        }

        @Override
        public boolean add(E e) {
            boolean r = super.add(e);
            store();
            return r;
        }

        @Override
        public void add(int index, E element) {
            super.add(index, element);
            store();
        }

        @Override
        public boolean addAll(Collection<? extends E> c) {
            boolean r = super.addAll(c);
            store();
            return r;
        }

        @Override
        public boolean addAll(int index, Collection<? extends E> c) {
            boolean r = super.addAll(index, c);
            store();
            return r;
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            boolean r = super.removeAll(c);
            store();
            return r;
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            boolean r = super.retainAll(c);
            store();
            return r;
        }

        @Override
        public boolean removeIf(Predicate<? super E> filter) {
            boolean r = super.removeIf(filter);
            store();
            return r;
        }

        @Override
        public Iterator<E> iterator() {
            final Iterator<E> it = super.iterator();
            return new Iterator<E>() {
                @Override
                public boolean hasNext() {
                    return it.hasNext();
                }

                @Override
                public E next() {
                    return it.next();
                }

                @Override
                public void remove() {
                    it.remove();
                    store();
                }
            };
        }

        @Override
        public E remove(int index) {
            E r = super.remove(index);
            store();
            return r;
        }

        @Override
        public boolean remove(Object o) {
            boolean r = super.remove(o);
            store();
            return r;
        }

        @Override
        public E set(int index, E element) {
            E r = super.set(index, element);
            store();
            return r;
        }

        @Override
        public void clear() {
            super.clear();
            store();
        }
    }
}
