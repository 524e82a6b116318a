/*
 * Checks the deferred posting path. A post queued in the local task tables makes the main screen
 * show a send-box icon and start PostBlogLaterSevice. Running that service uploads the picture and
 * sends the post, showing a progress ticker and then a success one. It then clears its
 * notifications, hides the icon and empties both tables. The static helpers login, queuePost and
 * ticker are shared with the other service tests.
 */
package com.mibevio.ajd.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.commom.sendbox.Presenter;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.db.DbTaskPic;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.model.dbmodel.TaskPic;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.server.Store;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostBlogLaterSeviceTest extends ServerTest {

    /**
     * Logs the seed student in and saves the parsed Account, which later requests need to carry a
     * session.
     */
    static void login() {
        Account.saveInstance(JsonUtil.Json2T(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString(),
                Account.class, new Account()));
    }

    /** A picture on the device, and a post of it waiting alone in the queue's table. */
    static void queuePost(String text) throws Exception {
        // Existing tasks are deleted so the new post is the only one in the task table.
        for (Task task : DbTask.getInstance().loadAll()) {
            DbTask.getInstance().delete(task.getId());
        }
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        // The task's content is the JSON object with the text under "string"; the returned row id
        // links the picture to this task.
        long id = DbTask.getInstance().saveOne(new Task(0L, "", "{\"string\":\"" + text + "\"}", "", false));
        // Picture row naming the file with a path= prefix, at position 0 under the new task.
        DbTaskPic.getInstance().saveOne(new TaskPic("path=" + pic.getAbsolutePath(), 0, id));
    }

    static String ticker(ShadowNotificationManager nm) {
        // Ticker of the first notification, or an empty string when none is shown, so the wait
        // loop can record each state it sees.
        return nm.getAllNotifications().isEmpty() ? "" : String.valueOf(nm.getAllNotifications().get(0).tickerText);
    }

    @Test
    public void aPendingPostIsSentWhenTheMainScreenStartsAndTheSendBoxIconFollows() throws Exception {
        login();
        queuePost("晚上操场跑步");
        // Reloads the send box's task list so the newly inserted task is known before the main
        // screen is built.
        Presenter.reloadTaskList();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third child of the action bar's left layout is the send-box icon, visible while a
        // post waits.
        final View icon = ((ViewGroup) main.findViewById(R.id.new_actionbar).findViewById(R.id.abLeftLayout)).getChildAt(2);
        assertEquals(View.VISIBLE, icon.getVisibility());

        Intent started;
        // The main screen may start several services; they are taken in order until the one for
        // PostBlogLaterSevice, and if it is never started the null intent makes the loop throw.
        do {
            started = shadowOf(main).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(PostBlogLaterSevice.class.getName()));
        Robolectric.buildService(PostBlogLaterSevice.class, started).create().startCommand(0, 1);
        final ShadowNotificationManager nm = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        final Set<String> seen = new HashSet<>();
        // Each poll records the current ticker, so states shown only between polls can be missed;
        // the wait ends once the icon is gone and no notification remains.
        waitFor(() -> {
            seen.add(ticker(nm));
            return icon.getVisibility() == View.GONE && nm.getAllNotifications().isEmpty();
        });
        // Both the progress ticker with the post text and the success ticker must have been seen.
        assertTrue(seen.containsAll(Arrays.asList("正在发表:晚上操场跑步", "发送成功！")));

        // The loop keeps the last blog the store's map yields, taken as the post just sent.
        Store.BlogRec blog = null;
        for (Store.BlogRec r : server.store().blogs.values()) {
            blog = r;
        }
        assertEquals("{\"string\":\"晚上操场跑步\"}", blog.content);
        // The stored image path starts with files/, and the rest must be a key in the server's
        // files, showing the picture was uploaded.
        assertTrue(server.store().files.containsKey(blog.images.get(0).substring("files/".length())));
        // Both queue tables end empty.
        assertTrue(DbTask.getInstance().loadAll().isEmpty());
        assertTrue(DbTaskPic.getInstance().loadAll().isEmpty());
    }
}
