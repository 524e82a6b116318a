/*
 * Saves a user with a nickname and a nested head image through the DbUser singleton, then loads it
 * back by id and checks that both come back.
 */
package com.mibevio.ajd.model.db;

import com.mibevio.ajd.model.Image;
import com.mibevio.ajd.model.dbmodel.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Runs under Robolectric at SDK 35, so the database code gets Android storage classes without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DbUserTest {

    @Test
    public void aSavedUserIsReadBackWithItsImages() {
        User user = new User();
        user.setUserId(10002L);
        user.setNickName("青柠");
        Image head = new Image();
        head.setImageUrl("http://127.0.0.1/img/head.png");
        user.setHeadImage(head);
        DbUser.getInstance().saveUser(user);

        // The same id 10002 is used for the save and the load; the image assertion passes only if
        // the nested Image was stored with the user.
        User back = DbUser.getInstance().loadUser(10002L);
        assertEquals("青柠", back.getNickName());
        assertEquals("http://127.0.0.1/img/head.png", back.getHeadImage().getImageUrl());
    }
}
