/*
 * Loads a form, builds one question view per item and submits the answers as a receipt. Each
 * question view reports through the shared CallBack, which keeps counters of answered required and
 * optional questions, and updateState turns them into the submit button's state. Submitting runs
 * as a chain: uploadNext sends one chosen picture at a time and calls itself on success, and when
 * none are left sendReceipt collects each view's answer by position and posts them. itemViews
 * holds the views in the form's item order, and sendReceipt, onActivityResult and the picture
 * request codes all rely on that index.
 */
package com.mibevio.ajd.act.activity.tool.form.fill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.activity.tool.form.detial.FormDetailActivity;
import com.mibevio.ajd.act.activity.tool.form.fill.item.DatePicker_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.MultiCheck_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.Pic_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.SingleCheck_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.Text_Item;
import com.mibevio.ajd.act.activity.tool.form.fill.item.TimePicker_Item;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.Form;
import com.mibevio.ajd.model.FormItem;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryFile;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in one form (extra "formId", Long): one question view per FormItem by its type (the
 * ordinal of FormItem.Type), the required ones counted through CallBack; submit uploads the chosen
 * pictures, sends the answers and opens the new receipt.
 */
public class FormFillActivity extends ParentActivity {

    /**
     * Base of the picture request codes: each picture question asks with REQ_PIC plus its index so
     * the result can be routed back to it.
     */
    private static final int REQ_PIC = 100;

    /**
     * What a question reports when it becomes answered (true) or unanswered again (false):
     * onStateChange for required questions, onOptionalStateChange for the others.
     */
    public interface CallBack {
        void onStateChange(boolean answered);

        void onOptionalStateChange(boolean answered);
    }

    private ActionBarLayout actionbar;
    private TextView tvName;
    private TextView tvDesc;
    private LinearLayout itemLayout;
    private Button btSubmit;

    private long formId;
    private Form form;
    /**
     * Question views in the same order as form.getItemList(), so index i is item i throughout.
     */
    private final List<View> itemViews = new ArrayList<>();
    /**
     * Number of required items in the loaded form, counted in updateUI.
     */
    private int mustCount;
    /**
     * Running balance of required answers: +1 for each answered report and -1 for each cleared
     * one, so it stays correct only while the views pair their reports.
     */
    private int mustAnswered;
    private int optionalAnswered;

    private final CallBack callBack = new CallBack() {
        @Override
        public void onStateChange(boolean answered) {
            mustAnswered += answered ? 1 : -1;
            updateState();
        }

        @Override
        public void onOptionalStateChange(boolean answered) {
            optionalAnswered += answered ? 1 : -1;
            updateState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_formfill);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        btSubmit = (Button) findViewById(R.id.btSubmit);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("填写表单");
        // Stays disabled until a form is loaded and updateState allows it.
        btSubmit.setEnabled(false);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        formId = getIntent().getLongExtra("formId", 0);
        runGetForm();
    }

    private void runGetForm() {
        showLoading("正在加载");
        Network.post(RequestFactoryService.FormGet(formId), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // An empty Form is the parsing default.
                form = JsonUtil.Json2T(response.getDataString(), Form.class, new Form());
                updateUI();
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "表单加载失败");
                // The error tip is shown in the description area, and the button stays disabled.
                tvDesc.setText(tip);
            }

            @Override
            public void onCommon(Response response, String tip) {
                stopLoading();
            }
        });
    }

    private void updateUI() {
        actionbar.setTittle(form.getName());
        tvName.setText(form.getName());
        tvDesc.setText(form.getDesc());
        itemLayout.removeAllViews();
        itemViews.clear();
        // Counters are reset before the views are built, so a second load starts from zero.
        mustCount = 0;
        mustAnswered = 0;
        optionalAnswered = 0;
        List<FormItem> items = form.getItemList();
        for (int i = 0; i < items.size(); i++) {
            View view = createItemView(i, items.get(i));
            itemViews.add(view);
            itemLayout.addView(view);
            // Only getMust() == 1 marks an item as required; any other value counts as optional
            // here.
            if (items.get(i).getMust() == 1) {
                mustCount++;
            }
        }
        btSubmit.setVisibility(View.VISIBLE);
        updateState();
    }

    /**
     * The question view for one item; an unknown type is asked as text.
     */
    private View createItemView(final int index, FormItem item) {
        FormItem.Type[] types = FormItem.Type.values();
        // The stored type is an ordinal of FormItem.Type; out-of-range values, such as -1 or one
        // past the last constant, are asked as text.
        FormItem.Type type = item.getType() >= 0 && item.getType() < types.length
                ? types[item.getType()] : FormItem.Type.TEXT;
        int position = index + 1;
        switch (type) {
            case RADIO: {
                SingleCheck_Item view = new SingleCheck_Item(this);
                view.setCallBack(callBack);
                view.updateUI(position, item);
                return view;
            }
            case CHECK: {
                MultiCheck_Item view = new MultiCheck_Item(this);
                view.setCallBack(callBack);
                view.updateUI(position, item);
                return view;
            }
            case DATE: {
                DatePicker_Item view = new DatePicker_Item(this);
                view.setCallBack(callBack);
                view.updateUI(position, item);
                return view;
            }
            case TIME: {
                TimePicker_Item view = new TimePicker_Item(this);
                view.setCallBack(callBack);
                view.updateUI(position, item);
                return view;
            }
            case PIC: {
                Pic_Item view = new Pic_Item(this);
                view.setCallBack(callBack);
                view.updateUI(position, item);
                // Picture questions also open the image chooser, tagging the request with this
                // item's index; for example, item index 3 asks with code 103.
                view.setOnChooseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(ImgChooseActivity.createIntent(FormFillActivity.this,
                                1, "选择图片", true), REQ_PIC + index);
                    }
                });
                return view;
            }
            default: {
                Text_Item view = new Text_Item(this);
                view.setCallBack(callBack);
                view.updateUI(position, item);
                return view;
            }
        }
    }

    private void updateState() {
        // Enabled once every required answer is reported. For example, 3 required and 2 answered
        // shows 提交 (必填 2/3) and stays disabled, while a form with no required items shows plain 提交
        // and is enabled. The shown count never goes below 0.
        btSubmit.setEnabled(mustAnswered >= mustCount);
        btSubmit.setText(mustCount > 0
                ? "提交 (必填 " + Math.max(0, mustAnswered) + "/" + mustCount + ")" : "提交");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turns the request code back into the item index; cancelled picks, other codes,
        // out-of-range indexes and views that are not picture questions are ignored.
        int index = requestCode - REQ_PIC;
        if (resultCode != RESULT_OK || index < 0 || index >= itemViews.size()
                || !(itemViews.get(index) instanceof Pic_Item)) {
            return;
        }
        List<String> pics = ImgChooseActivity.getResultPicList(data);
        // Only the first chosen picture is kept.
        if (pics.size() > 0) {
            ((Pic_Item) itemViews.get(index)).setLocalPath(pics.get(0));
        }
    }

    private void submit() {
        if (form == null) {
            return;
        }
        // Checks the counters again, independent of the button's enabled state.
        if (mustAnswered < mustCount) {
            showToast("还有" + (mustCount - mustAnswered) + "道必填题没有填写");
            return;
        }
        // The loading indicator stays up across all uploads and the final post; it is stopped on
        // an upload failure or after the receipt call.
        showLoading("正在提交");
        uploadNext();
    }

    /**
     * Uploads the chosen pictures one after another, then sends the answers.
     */
    private void uploadNext() {
        // Scans from the start each time for the first picture still needing upload, and sends the
        // receipt once none remain. The chain needs setRemoteUrl to make needUpload false, or the
        // same picture would be sent again.
        for (View view : itemViews) {
            if (view instanceof Pic_Item && ((Pic_Item) view).needUpload()) {
                final Pic_Item pic = (Pic_Item) view;
                Network.uploadFile(RequestFactoryFile.UploadBlogImage(pic.getLocalPath()), new Handler(), new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        JSONArray urls = response.getDataJarray();
                        if (urls.size() > 0) {
                            // Only the first returned URL is used; an empty array stops the submit
                            // with a toast.
                            pic.setRemoteUrl(urls.getString(0));
                            uploadNext();
                        } else {
                            stopLoading();
                            showToast("图片上传失败");
                        }
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        stopLoading();
                        showToast(tip, "图片上传失败");
                    }

                    // Left empty so the indicator stays up between uploads.
                    @Override
                    public void onCommon(Response response, String tip) {
                    }
                });
                // Returns after starting a single upload; the next step runs from its callback.
                return;
            }
        }
        sendReceipt();
    }

    private void sendReceipt() {
        JSONArray answers = new JSONArray();
        List<FormItem> items = form.getItemList();
        // Pairs view i with item i; an unanswered view yields null and is left out, so the array
        // may hold fewer entries than the form has items.
        for (int i = 0; i < itemViews.size(); i++) {
            String data = dataOf(itemViews.get(i));
            if (data == null) {
                continue;
            }
            JSONObject answer = new JSONObject();
            answer.put("formItemId", items.get(i).getFormItemId());
            answer.put("data", data);
            answers.add(answer);
        }
        Network.post(RequestFactoryService.ReceiptAdd(formId, answers.toJSONString()), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                showToast(tip, "提交成功");
                // A positive id opens the new receipt's detail before this screen finishes with
                // RESULT_OK; any other value just finishes.
                long receiptId = response.getDataLong();
                if (receiptId > 0) {
                    Intent it = new Intent(FormFillActivity.this, FormDetailActivity.class);
                    it.putExtra("receiptId", receiptId);
                    startActivity(it);
                }
                finish(RESULT_OK);
            }

            @Override
            public void onError(Response response, String tip) {
                // On failure the screen stays open with its answers, so the user can submit again.
                showToast(tip, "提交失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                stopLoading();
            }
        });
    }

    /**
     * The answer of one question view, or null when it was left unanswered.
     */
    private String dataOf(View view) {
        // Each view kind returns getData only when its duck flag is set, and null otherwise; a
        // view of any other class gives null.
        if (view instanceof SingleCheck_Item) {
            SingleCheck_Item v = (SingleCheck_Item) view;
            return v.duck ? v.getData() : null;
        } else if (view instanceof MultiCheck_Item) {
            MultiCheck_Item v = (MultiCheck_Item) view;
            return v.duck ? v.getData() : null;
        } else if (view instanceof DatePicker_Item) {
            DatePicker_Item v = (DatePicker_Item) view;
            return v.duck ? v.getData() : null;
        } else if (view instanceof TimePicker_Item) {
            TimePicker_Item v = (TimePicker_Item) view;
            return v.duck ? v.getData() : null;
        } else if (view instanceof Pic_Item) {
            Pic_Item v = (Pic_Item) view;
            return v.duck ? v.getData() : null;
        } else if (view instanceof Text_Item) {
            Text_Item v = (Text_Item) view;
            return v.duck ? v.getData() : null;
        }
        return null;
    }
}
