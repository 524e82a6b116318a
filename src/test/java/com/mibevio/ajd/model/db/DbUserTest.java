package com.mibevio.ajd.model.db;

import com.mibevio.ajd.model.Image;
import com.mibevio.ajd.model.dbmodel.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

        User back = DbUser.getInstance().loadUser(10002L);
        assertEquals("青柠", back.getNickName());
        assertEquals("http://127.0.0.1/img/head.png", back.getHeadImage().getImageUrl());
    }

    @Test
    public void savingAListReplacesByIdAndDeleteRemoves() {
        User a = new User();
        a.setUserId(1L);
        a.setNickName("a");
        User b = new User();
        b.setUserId(2L);
        b.setNickName("b");
        DbUser.getInstance().saveUserLists(Arrays.asList(a, b));
        a.setNickName("a2");
        DbUser.getInstance().saveUserLists(Arrays.asList(a));

        assertEquals(2, DbUser.getInstance().loadAllUser().size());
        assertEquals("a2", DbUser.getInstance().loadUser(1L).getNickName());
        DbUser.getInstance().deleteUser(2L);
        assertNull(DbUser.getInstance().loadUser(2L));
    }
}
