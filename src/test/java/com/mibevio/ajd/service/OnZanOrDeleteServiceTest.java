/*
 * Runs OnZanOrDeleteService over blog rows queued in the local database. It checks that likes and
 * deletes reach the test server as user 10001 and that a row's needupload drops to 0 only when all
 * its requests succeed.
 */
package com.mibevio.ajd.service;

import android.content.Intent;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OnZanOrDeleteServiceTest extends ServerTest {

    @Test
    public void queuedLikesAndDeletesReachTheServerAndAreMarkedDone() {
        // Stores the seed account so the requests are made as user 10001.
        PostBlogLaterSeviceTest.login();
        // Rows for blogs 103 and 104 go into the local queue; the assertions expect 103 to end up
        // liked and 104 deleted on the server.
        MibevioApp.mDBOtherHelper.replaceBlog(103, 1, 0, 1, 0, 2, 0, 30);
        MibevioApp.mDBOtherHelper.replaceBlog(104, 0, 1, 1, 0, 3, 0, 0);

        Robolectric.buildService(OnZanOrDeleteService.class).create().get().onHandleIntent(new Intent());

        assertTrue(server.store().blog(103).likes.contains(10001L));
        assertTrue(server.store().blogs.get(104L).deleted);
        assertEquals(0, MibevioApp.mDBOtherHelper.getLocalBlogList2().get(103).getNeedupload());
        assertEquals(0, MibevioApp.mDBOtherHelper.getLocalBlogList2().get(104).getNeedupload());
    }

    @Test
    public void aDeleteThatFailsAfterItsLikeWasSentStaysQueued() {
        PostBlogLaterSeviceTest.login();
        // Every delete request is answered with failure code 9.
        server.route("microblog/MicroblogDelete", c -> c.fail(9, "稍后再试"));
        // Here blog 104's row leads to both a like and a delete.
        MibevioApp.mDBOtherHelper.replaceBlog(104, 1, 1, 1, 0, 3, 0, 0);

        Robolectric.buildService(OnZanOrDeleteService.class).create().get().onHandleIntent(new Intent());

        assertTrue(server.store().blog(104).likes.contains(10001L));
        // The like reached the server, yet the failed delete leaves the row at needupload 1.
        assertEquals(1, MibevioApp.mDBOtherHelper.getLocalBlogList2().get(104).getNeedupload());
    }
}
