/*
 * Logs in the second seed account and opens its topic screen, whose rows are built from joined and
 * hot topics. It checks that a joined topic opens the topic detail screen with that topic as JSON.
 * It also checks that the action bar button opens the write screen with start type 4.
 */
package com.mibevio.ajd.act.activity.ugc.mytopic;

import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.assist.setting.SettingItem;
import com.mibevio.ajd.act.activity.ugc.topicdetial.TopicDetailActivity;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyTopicActivityTest extends ServerTest {

    @Test
    public void showsJoinedAndHotTopicsOpensOneAndWritesWithATopic() throws Exception {
        logInSeedAccount("20240002");

        MyTopicActivity act = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final LinearLayout rows = (LinearLayout) act.findViewById(R.id.viewLayout);
        // bar, the two joined topics, bar, the four hot topics
        waitFor(() -> rows.getChildCount() == 8);
        // Child 0 is the bar, so child 1 is the first joined topic.
        SettingItem joined = (SettingItem) rows.getChildAt(1);
        assertEquals("期末加油", joined.tvTitle.getText().toString());
        assertEquals("1条参与", joined.tvTip.getText().toString());

        joined.performClick();
        // The click starts the screen at once, so the intent is read without waiting.
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("期末加油", JSON.parseObject(it.getStringExtra("topic")).getString("name"));

        ((LinearLayout) act.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        it = shadowOf(act).getNextStartedActivity();
        assertEquals(BlogWriteActivity.class.getName(), it.getComponent().getClassName());
        // Start type 4 is also used in BlogWriteActivityTest, where an empty topic makes the
        // writer ask for one.
        assertEquals(4, it.getIntExtra("startType", 0));
    }
}
