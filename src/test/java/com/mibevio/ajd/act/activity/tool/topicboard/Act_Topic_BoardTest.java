/*
 * Checks that the topic board first draws topics from the cache in shared preferences without a
 * request. An explicit refresh then fetches the board, splits it between a top strip and a normal
 * grid, and rewrites the cache. A cached entry is saved before the activity is built. The test
 * checks the tiles and that the server saw no TopicBoardGet call. It then presses the action bar's
 * refresh control and checks both tile containers and the saved cache. Clicking a grid tile must
 * start the topic detail screen with the topic serialised as JSON.
 */
package com.mibevio.ajd.act.activity.tool.topicboard;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.activity.ugc.topicdetial.TopicDetailActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Act_Topic_BoardTest extends ServerTest {

    /**
     * Reads the tvTopic text of child i in one of the board's tile containers, normalLayout or
     * topLayout.
     */
    private static String topicOf(ViewGroup tiles, int i) {
        return ((TextView) tiles.getChildAt(i).findViewById(R.id.tvTopic)).getText().toString();
    }

    @Test
    public void cachedTopicsShowFirstThenAFetchFillsStripAndGridAndATileOpensItsTopic() throws Exception {
        ConversationListTest.logIn("20240001");
        // The cache has to be written before the activity is built, because the board reads it
        // while it is being created. This single cached topic has recRank 0 and is drawn in
        // normalLayout, while topLayout stays empty.
        SpUtil.saveString(SpKey.TOPIC_BOARD_STRING, "[{\"topic\":\"旧话题\",\"recRank\":0,\"count\":2}]");
        Act_Topic_Board board = Robolectric.buildActivity(Act_Topic_Board.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_Topic_Board.class)).setup().get();
        waitFor(() -> board.normalLayout.getChildCount() == 1);
        assertEquals("旧话题", topicOf(board.normalLayout, 0));
        assertEquals(0, board.topLayout.getChildCount());
        // A null lastParams means the server got no board request, so opening the board alone does
        // not fetch.
        assertTrue(server.lastParams("microblog/TopicBoardGet") == null);

        ViewGroup right = (ViewGroup) board.getActionBarM().findViewById(R.id.abRightLayout);
        // The last child of the action bar's right-hand layout is the control that starts the
        // fetch.
        right.getChildAt(right.getChildCount() - 1).performClick();
        // After the fetch, three tiles fill the top strip and one fills the grid. The grid's first
        // topic replaces the cached one.
        waitFor(() -> board.topLayout.getChildCount() == 3);
        assertEquals("期末加油", topicOf(board.topLayout, 0));
        assertEquals(1, board.normalLayout.getChildCount());
        assertEquals("社团招新", topicOf(board.normalLayout, 0));
        // The saved cache now holds the fetched board, so the next open starts from it.
        assertTrue(SpUtil.loadString(SpKey.TOPIC_BOARD_STRING).contains("校园美食"));

        board.normalLayout.getChildAt(0).performClick();
        Intent it = shadowOf(board).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), it.getComponent().getClassName());
        // The topic extra is a JSON string, so the test only checks that it contains the topic's
        // name field.
        assertTrue(it.getStringExtra("topic").contains("\"name\":\"社团招新\""));
    }
}
