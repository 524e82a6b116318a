/*
 * Loads one receipt together with its form and shows them as a read-only page. runGetReceipt
 * fetches both in one call and parses each half, then updateUI fills the header and takes the
 * status from the last status record. It then builds one row per form question, in the form's
 * order. Each question's answer is found by matching formItemId among the receipt's items.
 */
package com.mibevio.ajd.act.activity.tool.form.detial;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.Form;
import com.mibevio.ajd.model.FormItem;
import com.mibevio.ajd.model.Receipt;
import com.mibevio.ajd.model.ReceiptItem;
import com.mibevio.ajd.model.RsuRecord;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;

import java.util.List;

/**
 * One filled form (extra "receiptId", Long): who filled it, its latest status (with the reason
 * when it was turned down) and each question with its answer; picture answers show the picture.
 */
public class FormDetailActivity extends ParentActivity {

    private ActionBarLayout actionbar;
    private TextView tvName;
    private TextView tvUser;
    private TextView tvState;
    private LinearLayout itemLayout;

    private long receiptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_formdetail);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvState = (TextView) findViewById(R.id.tvState);
        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("回执详情");

        // A missing extra gives 0, which is sent to the server as is.
        receiptId = getIntent().getLongExtra("receiptId", 0);
        runGetReceipt();
    }

    private void runGetReceipt() {
        showLoading("正在加载");
        Network.post(RequestFactoryService.ReceiptGet(receiptId), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                JSONObject data = response.getDataJobj();
                // An empty Receipt and an empty Form are passed as the defaults for parsing each
                // half of the data.
                Receipt receipt = JsonUtil.Json2T(data.getString("receipt"), Receipt.class, new Receipt());
                Form form = JsonUtil.Json2T(data.getString("form"), Form.class, new Form());
                updateUI(receipt, form);
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "回执加载失败");
                // On failure the error tip takes the status line's place, since the rest of the
                // page stays empty.
                tvState.setText(tip);
            }

            @Override
            public void onCommon(Response response, String tip) {
                stopLoading();
            }
        });
    }

    private void updateUI(Receipt receipt, Form form) {
        actionbar.setTittle(form.getName());
        tvName.setText(form.getName());
        tvUser.setText("填写人：" + receipt.getUser().getShowName());

        // The last record in the list is taken as the current status; with no records the receipt
        // shows as just submitted.
        List<RsuRecord> records = receipt.getRsuRecordList();
        if (records.size() > 0) {
            RsuRecord last = records.get(records.size() - 1);
            String state = "状态：" + last.getReceiptState().getName();
            // The reason line is added only when the last record carries a non-empty reason, as
            // for a turned-down receipt.
            if (last.getReason().length() > 0) {
                state += "\n理由：" + last.getReason();
            }
            tvState.setText(state);
        } else {
            tvState.setText("状态：已提交");
        }

        // Cleared first so a repeated call does not stack rows.
        itemLayout.removeAllViews();
        int position = 1;
        for (FormItem item : form.getItemList()) {
            ReceiptItem answer = null;
            // Linear search for this question's answer by formItemId; no match leaves answer null,
            // which is shown as unfilled.
            for (ReceiptItem ri : receipt.getItemList()) {
                if (ri.getFormItemId().equals(item.getFormItemId())) {
                    answer = ri;
                    break;
                }
            }
            // Question numbers are padded to two digits: question 3 shows as 03, question 12 as
            // 12.
            View row = getLayoutInflater().inflate(R.layout.layout_formdetail_item, itemLayout, false);
            ((TextView) row.findViewById(R.id.tvQuestion)).setText(
                    (position >= 10 ? "" + position : "0" + position) + "  " + item.getName());
            TextView tvAnswer = (TextView) row.findViewById(R.id.tvAnswer);
            ImageView ivAnswer = (ImageView) row.findViewById(R.id.ivAnswer);
            String data = answer == null ? "" : answer.getData();
            if (data.length() == 0) {
                tvAnswer.setText("未填写");
            } else if (item.getType() == FormItem.Type.PIC.ordinal()) {
                tvAnswer.setVisibility(View.GONE);
                ivAnswer.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displaySquareSmall(ivAnswer, data);
            } else {
                // Other answers show their display form rather than the raw data.
                tvAnswer.setText(answer.getShowData().trim());
            }
            itemLayout.addView(row);
            position++;
        }
    }
}
