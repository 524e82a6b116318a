/*
 * Tests the chat screen for single and course-group conversations, using ConversationListTest's
 * helpers to log in and to open IM conversations from either of two seeded users. History, sent
 * and received messages are read back from the list adapter as summaries, and unread counts are
 * checked on both sides. Two more tests cover voice playback switching the audio mode and back,
 * and a camera photo arriving as an image message at the captured file's path.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.listener.ListenerFactory_Chat;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivitysTest extends ServerTest {

    /**
     * Casts each adapter item to Message and collects its summary, so the displayed order can be
     * compared as plain text.
     */
    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((Message) list.getAdapter().getItem(i)).getSummary());
        }
        return texts;
    }

    /**
     * The jump helper starts the chat from the application context, so the intent is taken from
     * the application's started-activity record and the screen is built from it.
     */
    private ChatActivitys open(Runnable jump) {
        jump.run();
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ChatActivitys.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void type(ChatActivitys chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void singleChatShowsHistorySendsReceivesAndClearsUnread() throws Exception {
        // The message is sent from the 10002 side before 20240001 logs in, so the 10001 side meets
        // it as history with one unread.
        TIMConversation fromQingning = ConversationListTest.imConversationOf("10002", "10001");
        ConversationListTest.send(fromQingning, "在吗");
        ConversationListTest.logIn("20240001");
        TIMConversation mine = ConversationListTest.imConversationOf("10001", "10002");
        assertEquals(1, mine.getUnreadMessageNum());

        ChatActivitys chat = open(() -> ListenerFactory_Chat.jumpSingleChat(RuntimeEnvironment.getApplication(), 10002));
        ListView list = (ListView) chat.findViewById(R.id.chatList);
        TextView title = (TextView) chat.findViewById(R.id.chatTitle);
        // Both the single history message and the peer's display name must appear; only then is
        // the unread count read.
        waitFor(() -> list.getAdapter().getCount() == 1 && title.getText().toString().equals("青柠"));
        // Opening the chat marks the waiting message read.
        assertEquals(0, mine.getUnreadMessageNum());

        type(chat, "在的");
        // A message arriving while the chat is open joins the list and stays read on the 10001
        // side, while the reply typed here counts as 1 unread on the other side.
        ConversationListTest.send(fromQingning, "一起去图书馆");
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("在吗", "在的", "一起去图书馆"), shown(list));
        assertEquals(0, mine.getUnreadMessageNum());
        assertEquals(1, fromQingning.getUnreadMessageNum());
    }

    @Test
    public void courseGroupChatIsTitledByItsCourseAndReachesTheOtherMembers() throws Exception {
        // The 10002 side is opened first so that group 5001's conversation can be taken as the
        // classmate's before 20240001 logs in.
        ConversationListTest.imConversationOf("10002", "10001");
        TIMConversation classmate = TIMManager.getInstance().getConversation(TIMConversationType.Group, "5001");
        ConversationListTest.logIn("20240001");
        ConversationListTest.imConversationOf("10001", "10002");

        ChatActivitys chat = open(() -> ListenerFactory_Chat.jumpGroupChat(RuntimeEnvironment.getApplication(), 5001));
        TextView title = (TextView) chat.findViewById(R.id.chatTitle);
        // The title is the course name, not the group id 5001.
        waitFor(() -> title.getText().toString().equals("数据结构"));
        type(chat, "作业交了吗");
        ConversationListTest.send(classmate, "交了");
        ListView list = (ListView) chat.findViewById(R.id.chatList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("作业交了吗", "交了"), shown(list));
        // The message typed here reached the other member's side of group 5001 as 1 unread.
        assertEquals(1, classmate.getUnreadMessageNum());
    }

    @Test
    public void voiceMessagePlayedOnTheEarpiecePutsTheAudioModeBackWhenStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The empty file is registered with ShadowMediaPlayer with a 2000 ms duration, so the
        // player can prepare it without real audio.
        File clip = new File(app.getFilesDir(), "clip.amr");
        new FileOutputStream(clip).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        TIMConversation fromQingning = ConversationListTest.imConversationOf("10002", "10001");
        // The voice message is sent from the 10002 side with no callback, so it is waiting when
        // 10001 opens the chat.
        fromQingning.sendMessage(new VoiceMessage(2, clip.getAbsolutePath()).getMessage(), null);
        ConversationListTest.logIn("20240001");
        ConversationListTest.imConversationOf("10001", "10002");

        ChatActivitys chat = open(() -> ListenerFactory_Chat.jumpSingleChat(app, 10002));
        ListView list = (ListView) chat.findViewById(R.id.chatList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The headset flag is set before the tap. The first tap starts playback with the mode in
        // call, and the second tap stops it; the mode must then be back to normal.
        audio.setWiredHeadsetOn(true);
        View bubble = list.getAdapter().getView(0, null, list).findViewById(R.id.leftMessage);
        bubble.performClick();
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        bubble.performClick();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void photoTakenWithTheCameraIsSentFullSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        ConversationListTest.logIn("20240001");
        ConversationListTest.imConversationOf("10001", "10002");

        ChatActivitys chat = open(() -> ListenerFactory_Chat.jumpSingleChat(app, 10002));
        chat.findViewById(R.id.btnMore).performClick();
        chat.findViewById(R.id.btnPhoto).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivity();
        // The output URI's last segment names the file under files/camera. The test writes a
        // 1600x1200 JPEG there, as a camera would, before returning RESULT_OK.
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(new File(app.getFilesDir(), "camera"), uri.getLastPathSegment());
        OutputStream os = new FileOutputStream(photo);
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.close();
        assertTrue(photo.length() > 0);
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);

        ListView list = (ListView) chat.findViewById(R.id.chatList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The sent image message points at the very file the camera wrote, so the photo goes out
        // at its captured size.
        assertEquals(photo.getAbsolutePath(), ((ImageMessage) list.getAdapter().getItem(0)).getPath());
    }
}
