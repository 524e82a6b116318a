/*
 * Checks that LastMsgComparator orders people by the contact list that Relation holds statically.
 * Ids found in that list come first, in the list's order. Ids not in it compare as equal.
 */
package com.mibevio.ajd.util;

import com.mibevio.ajd.Relation;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.ContactItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LastMsgComparatorTest {

    @Test
    public void peopleChattedWithComeFirstInContactOrderAndTheRestTie() {
        // The contact list is static and shared, so it is emptied first; entries left by another
        // test would change the expected order.
        Relation.getConcactList().clear();
        // The list holds 10005 before 10003, so 10005 is expected first even though its id is
        // larger. This shows the order comes from the list and not from the id.
        for (long id : new long[]{10005L, 10003L}) {
            ContactItemInfo c = new ContactItemInfo();
            c.toPersonID = id;
            Relation.getConcactList().add(c);
        }
        List<Person> people = new ArrayList<Person>(Arrays.asList(new Person(10002L), new Person(10003L), new Person(10004L), new Person(10005L)));
        Collections.sort(people, new LastMsgComparator());
        assertEquals(Long.valueOf(10005L), people.get(0).getId());
        assertEquals(Long.valueOf(10003L), people.get(1).getId());
        // Neither 10002 nor 10004 is in the contact list, so the comparator gives 0 and neither is
        // ranked above the other.
        assertEquals(0, new LastMsgComparator().compare(new Person(10002L), new Person(10004L)));
    }
}
