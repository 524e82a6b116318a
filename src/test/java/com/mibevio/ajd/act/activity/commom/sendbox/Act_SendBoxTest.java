/*
 * Tests that deleting a waiting task in the send box removes it from the task table and marks its
 * row cancelled, and that the posting service then sends only the remaining task. Presenter holds
 * the task list shared by the send box and the service, so it is reloaded after the table is
 * seeded and before the screen is built.
 */
package com.mibevio.ajd.act.activity.commom.sendbox;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.service.PostBlogLaterSevice;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class Act_SendBoxTest extends ServerTest {

    @Test
    public void aTaskDeletedInTheSendBoxIsCancelledAndTheQueueSkipsIt() throws Exception {
        // Logs in and stores the account for the posting service, then empties the task table so
        // only the two tasks below exist.
        Account.saveInstance(JsonUtil.Json2T(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString(),
                Account.class, new Account()));
        for (Task task : DbTask.getInstance().loadAll()) {
            DbTask.getInstance().delete(task.getId());
        }
        // saveOne returns the new row id, which is kept to check the deletion. The content is the
        // JSON the service later sends as "content".
        long dropped = DbTask.getInstance().saveOne(new Task(0L, "", "{\"string\":\"不发了\"}", "", false));
        DbTask.getInstance().saveOne(new Task(0L, "", "{\"string\":\"要发的\"}", "", false));
        Presenter.reloadTaskList();

        Act_SendBox box = Robolectric.buildActivity(Act_SendBox.class).setup().get();
        final ListView list = box.mListView;
        // Rows follow save order, so row 0 is the task to drop and row 1 shows the waiting state.
        assertEquals("不发了", ((TextView) list.getChildAt(0).findViewById(R.id.taskContent)).getText().toString());
        assertEquals("等待中...", ((TextView) list.getChildAt(1).findViewById(R.id.taskState)).getText().toString());
        // Tapping a row asks for confirmation. The positive button deletes the task, and idling
        // the looper lets the deletion and the row update finish.
        list.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The task is gone from the table, yet its row stays and shows the cancelled state.
        assertNull(DbTask.getInstance().loadOne(dropped));
        assertEquals("已取消", ((TextView) list.getChildAt(0).findViewById(R.id.taskState)).getText().toString());

        // Starting the service with start id 1 runs the queue from the shared task list.
        Robolectric.buildService(PostBlogLaterSevice.class).create().startCommand(0, 1);
        // the service clears and reloads the shared list first, so the empty list alone is no end
        waitFor(() -> server.requests().contains("ugc/BlogAddWithExt")
                && list.getAdapter().getItem(0) == null && list.getChildAt(0) != null);
        // Exactly one post went out, carrying the kept task's content, so the cancelled task was
        // skipped.
        assertEquals(1, Collections.frequency(server.requests(), "ugc/BlogAddWithExt"));
        assertEquals("{\"string\":\"要发的\"}", server.lastParams("ugc/BlogAddWithExt").get("content"));
    }
}
