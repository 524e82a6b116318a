/*
 * Checks that PostAfterSevice sends a queued post whose task ext holds a share with an inline PNG.
 * The queued picture and the share image are uploaded to the test server. Both appear as file URLs
 * in the MicroblogSend parameters, and the task table ends empty. The helper builds the queue
 * through PostBlogLaterSeviceTest, then rewrites the single task's ext. The second test makes the
 * first share-image upload fail and expects exactly one more try before sending.
 */
package com.mibevio.ajd.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.dbmodel.Task;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PostAfterSeviceTest extends ServerTest {

    /** Queues a post that shares a page whose picture is inline PNG data. */
    private static void queueShareWithAnInlinePicture() throws Exception {
        // Stores the seed account so the uploads and the send are made for user 10001.
        PostBlogLaterSeviceTest.login();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 20 bitmap compressed to PNG in memory gives real image bytes for the share.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject share = new JSONObject();
        share.put("text", "好文");
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON value.
        share.put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // queuePost first deletes existing tasks, so the task loaded next is the only one.
        PostBlogLaterSeviceTest.queuePost("旧的发送队列");
        Task task = DbTask.getInstance().loadAll().get(0);
        // The task is saved back with the share JSON as its ext.
        task.setExt(share.toJSONString());
        DbTask.getInstance().saveOne(task);
    }

    @Test
    public void theOldQueueUploadsThePicturesAndTheInlineShareImageThenSends() throws Exception {
        queueShareWithAnInlinePicture();
        // Files already on the server are counted first, so only those added by this run are
        // compared.
        int files = server.store().files.size();
        Robolectric.buildService(PostAfterSevice.class).create().get().onHandleIntent(new Intent());

        // Two new files: the queued picture and the share image.
        assertEquals(files + 2, server.store().files.size());
        Map<String, String> sent = server.lastParams("microblog/MicroblogSend");
        // Both the post's first image and the share image are sent as URLs under the server's
        // files path, not as local paths or inline data.
        assertTrue(JSON.parseArray(sent.get("images")).getString(0).startsWith(server.baseUrl() + "files/"));
        assertTrue(JSON.parseObject(sent.get("share")).getString("image").startsWith(server.baseUrl() + "files/"));
        // A successful send removes the task from the table.
        assertTrue(DbTask.getInstance().loadAll().isEmpty());
    }

    @Test
    public void aShareImageThatFailsToUploadIsUploadedAgainBeforeThePostIsSent() throws Exception {
        queueShareWithAnInlinePicture();
        AtomicInteger tries = new AtomicInteger();
        // The first upload attempt fails with code 1; later ones answer a fixed file URL.
        server.route("phpstatic/ShareImageUpload", c -> tries.getAndIncrement() == 0
                ? c.fail(1, "上传失败") : c.ok(server.baseUrl() + "files/share.png", "上传成功"));
        Robolectric.buildService(PostAfterSevice.class).create().get().onHandleIntent(new Intent());

        // Exactly two attempts were made, and the send carries the URL from the second.
        assertEquals(2, tries.get());
        assertEquals(server.baseUrl() + "files/share.png",
                JSON.parseObject(server.lastParams("microblog/MicroblogSend").get("share")).getString("image"));
    }
}
