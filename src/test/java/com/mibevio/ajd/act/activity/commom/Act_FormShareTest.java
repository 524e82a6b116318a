/*
 * Tests the share-target screen for pictures and text coming from other apps. Each case builds
 * Act_FormShare from a send intent, picks the first entry of the destination dialog it shows, and
 * inspects the compose intent it starts for a result. The first case also carries the post through
 * BlogWriteActivity and the delayed posting service to the server. The screen finishes when the
 * compose screen reports back, when the dialog is cancelled, or when the intent has nothing to
 * share.
 */
package com.mibevio.ajd.act.activity.commom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.service.PostBlogLaterSevice;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Act_FormShareTest extends ServerTest {

    /** A picture another app shares: a media store entry. */
    static Uri sharedPicture() throws Exception {
        // Inserts a PNG row into the media store, then writes a real 40 by 30 pixel PNG at the
        // file path the store assigned, so a reader of the URI finds image data. The parent
        // directory may not exist yet, hence the mkdirs call.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shared.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column holds the file path the store allotted to the new row.
        Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return uri;
    }

    @Test
    public void sharedPicturesGoToTheSquareNineAtMost() throws Exception {
        // Logs in and stores the account so the posting service can send. Unlike
        // ConversationListTest.logIn, it skips the user, IM and course state.
        Account.saveInstance(JsonUtil.Json2T(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString(),
                Account.class, new Account()));
        // Queued tasks from earlier tests are deleted, so the wait for an empty table below means
        // this post was sent.
        for (Task task : DbTask.getInstance().loadAll()) {
            DbTask.getInstance().delete(task.getId());
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Ten pictures are shared, one more than the nine the server request is expected to hold.
        for (int i = 0; i < 10; i++) {
            uris.add(sharedPicture());
        }
        Activity share = Robolectric.buildActivity(Act_FormShare.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)).setup().get();
        // The first entry of the destination dialog sends the pictures to the square, which starts
        // BlogWriteActivity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ShadowActivity.IntentForResult write = shadowOf(share).getNextStartedActivityForResult();
        // The compose screen is built from the captured intent, since Robolectric does not start
        // it. The first child of the action bar's right layout is then clicked as the send button.
        Activity act = Robolectric.buildActivity(BlogWriteActivity.class, write.intent).setup().get();
        ((ViewGroup) act.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        // The dialog the send opens is answered with its first entry, after which a posting
        // service start is captured.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The service is built from that captured intent and run once. The task table emptying
        // means the queued post has gone out.
        Robolectric.buildService(PostBlogLaterSevice.class, shadowOf(act).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> DbTask.getInstance().loadAll().isEmpty());
        assertEquals(9, JSON.parseArray(server.lastParams("ugc/BlogAddWithExt").get("imageList")).size());

        // Feeding RESULT_OK back for the compose request makes the share screen finish.
        shadowOf(share).receiveResult(write.intent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void aPictureSharedAsAFileGoesToTheSquareByItsPath() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        Activity share = Robolectric.buildActivity(Act_FormShare.class, new Intent(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent write = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("file://" + file.getPath(), write.getBundleExtra("bundle").getStringArrayList("pathList").get(0));
    }

    @Test
    public void theScreenClosesWhenNothingIsSharedOrTheChoiceComesToNothing() throws Exception {
        // Plain text shared this way becomes the compose screen's startContent.
        Activity share = Robolectric.buildActivity(Act_FormShare.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "周末去爬山")).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent write = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("周末去爬山", write.getStringExtra("startContent"));
        // A cancelled compose result also finishes the share screen.
        shadowOf(share).receiveResult(write, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());

        share = Robolectric.buildActivity(Act_FormShare.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "周末去爬山")).setup().get();
        // Cancelling the destination dialog itself finishes the screen once the looper has run the
        // cancel handling.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());

        // A text type with no EXTRA_TEXT finishes at once, with no dialog.
        share = Robolectric.buildActivity(Act_FormShare.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
        assertTrue(share.isFinishing());

        // An image type with no stream still shows the dialog, but choosing a destination finishes
        // the screen because there is nothing to pass on.
        share = Robolectric.buildActivity(Act_FormShare.class, new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(share.isFinishing());
    }
}
