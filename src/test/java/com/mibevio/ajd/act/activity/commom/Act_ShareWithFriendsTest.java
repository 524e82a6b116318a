/*
 * Tests sharing to friends through the IM library's chat, both a card built from a JSON share
 * object and local pictures. Before each test the seed account logs in, its follow list is fetched
 * and saved as users so the friend picker has rows, and the IM session is logged out. After a
 * share, the test logs IM in as a receiver and reads the last message in that receiver's
 * conversation with the sender, 10001.
 */
package com.mibevio.ajd.act.activity.commom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.component.share.InnerShareIntentFactory;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.PathUtil;

import org.apach.mjson.MJSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.mibevio.ajd.component.imim.Act_ChatTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Act_ShareWithFriendsTest extends ServerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void loginSeedUserWithHisFollows() {
        logInSeedAccount("20240001");
        // Fetches up to 50 follows of user 10001 and saves them in the user table, so the friend
        // picker has people to list.
        Response follows = Network.post(RequestFactotySns.FollowListGet(10001L, 0L, 0L, 50L));
        DbUser.getInstance().saveUserLists(JsonUtil.string2List(follows.getDataString(), User.class));
        // Logging out leaves IM free for lastFrom10001 to log in as a receiver later.
        EMChatManager.getInstance().logout();
    }

    /**
     * Logs IM in as the receiving peer and returns the newest message in its conversation with
     * 10001. Calling it for another peer switches the login.
     */
    private static EMMessage lastFrom10001(String peer) {
        EMChatManager.getInstance().login(peer, "", null);
        return EMChatManager.getInstance().getConversation("10001").getLastMessage();
    }

    /**
     * Taps the button labelled for sharing, waits until the screen finishes and checks the success
     * toast, so each test checks sends only after they are done.
     */
    private void share(Act_ShareWithFriends act) throws Exception {
        find(act.getWindow().getDecorView(), Button.class, "分享").performClick();
        waitFor(act::isFinishing);
        assertEquals("分享成功^_^", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardWithAnInlineImageIsUploadedOnceAndSentToThePickedFriend() throws Exception {
        // The card's image is inline data rather than a URL, so sharing must upload it before
        // sending.
        InnerShare card = new InnerShare(new MJSONObject("{\"text\":\"期末复习资料\",\"image\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=\","
                + "\"url\":{\"action\":\"do://jump/blog/one\",\"params\":{\"id\":1}}}"));
        Act_ShareWithFriends act = Robolectric.buildActivity(Act_ShareWithFriends.class, InnerShareIntentFactory.createShareToPerson(ctx, card)).setup().get();
        // Finds the list index of user 10002 in personList; the item click at that index selects
        // that friend.
        int i = 0;
        while (act.personList.get(i).getId() != 10002L) i++;
        find(act.getWindow().getDecorView(), ListView.class, null).performItemClick(null, i, 0);
        share(act);

        // Exactly one upload request is expected, so the inline image is uploaded once and not
        // once per send.
        assertEquals(1, server.requests().stream().filter("phpstatic/ShareImageUpload"::equals).count());
        String sent = ((TextMessageBody) lastFrom10001("10002").getBody()).getMessage();
        // The sent text starts with a fixed marker. After stripping it, the rest is JSON whose
        // "share" field holds the card as a JSON string, hence two parses.
        MJSONObject shared = new MJSONObject(new MJSONObject(sent.substring("lovePYZ".length())).getString("share"));
        assertEquals("期末复习资料", shared.getString("text"));
        // The image field now points at the uploaded file under the server's files/ path.
        assertTrue(shared.getString("image").startsWith(server.baseUrl() + "files/"));
    }

    @Test
    public void picturesGoToEverySelectedFriend() throws Exception {
        String pic = PathUtil.getAppTempPath() + "share.png";
        new FileOutputStream(pic).write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Bundle b = new Bundle();
        b.putStringArrayList("pathList", new ArrayList<String>(Arrays.asList("file://" + pic)));
        Act_ShareWithFriends act = Robolectric.buildActivity(Act_ShareWithFriends.class,
                new Intent(ctx, Act_ShareWithFriends.class).putExtra("bundle", b)).setup().get();
        // Select all picks every saved friend, so both 10002 and 10005 must receive an image
        // message.
        find(act.getWindow().getDecorView(), TextView.class, "全选").performClick();
        share(act);
        assertEquals(EMMessage.Type.IMAGE, lastFrom10001("10002").getType());
        assertEquals(EMMessage.Type.IMAGE, lastFrom10001("10005").getType());
    }
}
