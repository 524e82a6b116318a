/*
 * Fills form 1 as the seed user. It checks that each item type gets its own view class, that the
 * submit button counts answered required items and unlocks once they are all filled, and that
 * submitting stores a receipt and opens its detail screen.
 */
package com.mibevio.ajd.act.activity.tool.form.fill;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.activity.tool.form.detial.FormDetailActivity;
import com.mibevio.ajd.act.activity.tool.form.fill.item.DatePicker_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.MultiCheck_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.Pic_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.SingleCheck_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.Text_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.TimePicker_Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormFillActivityTest extends ServerTest {

    @Test
    public void eachItemTypeIsAskedRequiredAnswersUnlockSubmitAndTheReceiptOpens() throws Exception {
        ConversationListTest.logIn("20240001");
        FormFillActivity act = Robolectric.buildActivity(FormFillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FormFillActivity.class).putExtra("formId", 1L)).setup().get();
        ViewGroup items = (ViewGroup) act.findViewById(R.id.itemLayout);
        Button submit = (Button) act.findViewById(R.id.btSubmit);
        // Form 1 has seven items, and the class array lists the view type expected at each
        // position.
        waitFor(() -> items.getChildCount() == 7);
        Class<?>[] types = {Text_Item.class, SingleCheck_Item.class, MultiCheck_Item.class, DatePicker_Item.class,
                TimePicker_Item.class, Pic_Item.class, Text_Item.class};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], items.getChildAt(i).getClass());
        }
        // Three items are required and none is answered yet, so submit starts disabled.
        assertEquals("提交 (必填 0/3)", submit.getText().toString());
        assertFalse(submit.isEnabled());

        EditText name = (EditText) items.getChildAt(0).findViewById(R.id.form_edit);
        name.setText("相");
        ((ViewGroup) items.getChildAt(1).findViewById(R.id.form_layout)).getChildAt(2).performClick();
        ((CheckBox) ((ViewGroup) items.getChildAt(2).findViewById(R.id.form_layout)).getChildAt(1)).setChecked(true);
        // Item 4 is the time picker; its choose button opens a TimePickerDialog, which is set to
        // 09:05 and confirmed.
        items.getChildAt(4).findViewById(R.id.form_choose).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count stands at 2 of 3 with the one-character name in place, and only the change to
        // a two-character name enables submit.
        assertEquals("提交 (必填 2/3)", submit.getText().toString());
        name.setText("相声");
        assertTrue(submit.isEnabled());

        submit.performClick();
        waitFor(act::isFinishing);
        // Reads the itemList parameter of the last ReceiptAdd request; choice answers are JSON
        // arrays held as strings inside it, hence the escaped quotes.
        String sent = server.lastParams("service/ReceiptAdd").get("itemList");
        assertTrue(sent, sent.contains("\"data\":\"09:05\"") && sent.contains("[\\\"小品\\\"]") && sent.contains("[\\\"音响\\\"]"));
        Intent receipt = shadowOf(act).getNextStartedActivity();
        assertEquals(FormDetailActivity.class.getName(), receipt.getComponent().getClassName());
        // The receipt id handed to the detail screen finds the stored receipt, which belongs to
        // user 10001.
        JSONObject stored = server.store().find("receipts", "receiptId", receipt.getLongExtra("receiptId", 0));
        assertEquals(10001L, stored.getLongValue("userId"));
        // Four items are stored, matching the four answered above.
        assertEquals(4, stored.getJSONArray("items").size());
    }
}
