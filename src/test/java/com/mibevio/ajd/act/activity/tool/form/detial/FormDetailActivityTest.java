/*
 * Checks the receipt detail screen. Its filler sees the form name, filler, latest state and each
 * answer, while another user gets a refusal and no answer rows. open() builds the screen for a
 * receipt id, and text() reads a TextView by id.
 */
package com.mibevio.ajd.act.activity.tool.form.detial;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FormDetailActivityTest extends ServerTest {

    private static FormDetailActivity open(long receiptId) {
        return Robolectric.buildActivity(FormDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FormDetailActivity.class).putExtra("receiptId", receiptId)).setup().get();
    }

    private static String text(FormDetailActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFillerTheLatestStateAndEachAnswerButOnlyToThoseWhoMaySeeIt() throws Exception {
        ConversationListTest.logIn("20240001");
        FormDetailActivity act = open(1);
        ViewGroup items = (ViewGroup) act.findViewById(R.id.itemLayout);
        // Answer rows are added only after the detail loads, so a child count above zero means the
        // data is in.
        waitFor(() -> items.getChildCount() > 0);
        assertEquals("志愿者招募", text(act, R.id.tvName));
        assertEquals("填写人：小安", text(act, R.id.tvUser));
        assertEquals("状态：已录用", text(act, R.id.tvState));
        String[] answers = new String[items.getChildCount()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = ((TextView) items.getChildAt(i).findViewById(R.id.tvAnswer)).getText().toString();
        }
        assertEquals("13800000001", answers[0]);
        assertEquals("有", answers[1]);

        // Opening the same receipt 1 as another seed user checks that access depends on the
        // viewer.
        ConversationListTest.logIn("20240002");
        FormDetailActivity other = open(1);
        // The state text is filled asynchronously, so a non-empty text shows that the refusal has
        // arrived.
        waitFor(() -> text(other, R.id.tvState).length() > 0);
        assertEquals("你不能查看这份回执", text(other, R.id.tvState));
        assertEquals(0, ((ViewGroup) other.findViewById(R.id.itemLayout)).getChildCount());
    }
}
