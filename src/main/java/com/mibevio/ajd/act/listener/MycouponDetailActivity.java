/*
 * Shows one coupon's details and lets the user mark the coupon record as used. initData reads the
 * ticket and record ids passed by MyCouponUseFragment, requests the ticket detail by ticket id and
 * fills the views when it arrives. The image button and the text button both open the same
 * confirmation dialog. Confirming calls updateState, which posts a state change for the record id
 * and closes the screen on success. Failures on either request are only logged.
 */
package com.mibevio.ajd.act.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;

public class MycouponDetailActivity extends ParentActivity implements View.OnClickListener {

    private ImageView ivLeft;
    private ImageView ivDetail;
    private TextView tvName;
    private TextView tvMoney;
    private TextView tvDetail;
    private ImageView ivButton;
    private TextView tvButton;
    /**
     * Set only when the detail request succeeds; null until then.
     */
    private TicketDetail ticketDetail;
    private String ticketId;
    private String recordId;
    private String clickedText = "是否确认使用优惠券?";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail);
        // initView must run before initData, because the detail callback writes into these views.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        ivButton.setOnClickListener(this);
        tvButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        ticketId = intent.getStringExtra("ticketId");
        // Read with the same keys MyCouponUseFragment puts; a missing extra gives null, which is
        // then passed to the request builders.
        recordId = intent.getStringExtra("recordId");
        Network.post(RequestFactoryService.GetTicketDetail(ticketId), new Handler(), new com.mibevio.ajd.network.Callback() {
            @Override
            public void onCommon(Response response, String tip) {
                Log.e("ticketDetail", response.getDataString());
            }

            @Override
            public void onError(Response response, String tip) {
                Log.e("ticketDetail", response.getDataString());
            }

            @Override
            public void onSuccess(Response response, String tip) {
                Log.e("ticketDetail", response.getDataString());
                // The data string is mapped straight onto a TicketDetail, whose name, price, text
                // and image fill the four views.
                ticketDetail = JsonUtil.Json2T(response.getDataString(), TicketDetail.class, new TicketDetail());
                tvName.setText(ticketDetail.getName());
                // Prefixes the price with the yuan sign; the price value is appended as returned
                // by getPrice.
                tvMoney.setText("￥" + ticketDetail.getPrice());
                tvDetail.setText(ticketDetail.getDetail());
                ImageDisplayUtil.displaySquareTransparent(ivDetail, ticketDetail.getImage());
            }
        });
    }

    private void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_leftt);
        ivDetail = (ImageView) findViewById(R.id.iv_detail);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        ivButton = (ImageView) findViewById(R.id.imageButton);
        tvButton = (TextView) findViewById(R.id.tv_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftt:
                finish();
                break;
            case R.id.imageButton:
                // A null negative listener means Cancel just dismisses the dialog; only Confirm
                // calls updateState.
                new AlertDialog.Builder(this).setTitle("确认使用").setMessage(clickedText).setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateState();
                    }
                }).create().show();
                break;
            case R.id.tv_button:
                // Same dialog as the image button, so both controls lead to one confirmation flow.
                new AlertDialog.Builder(this).setTitle("确认使用").setMessage(clickedText).setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateState();
                    }
                }).create().show();
                break;
        }
    }

    private void updateState() {
        // Sends the record id taken from the intent, not the ticket id used for the detail
        // request.
        Network.post(RequestFactoryService.UpDateRecordState(recordId), new Handler(), new com.mibevio.ajd.network.Callback() {
            @Override
            public void onCommon(Response response, String tip) {
                Log.e("updateTicket", response.getDataString());

            }

            @Override
            public void onError(Response response, String tip) {
                Log.e("updateTicket", response.getDataString());
            }

            @Override
            public void onSuccess(Response response, String tip) {
                // On success the user sees a toast and the screen closes. The list activity was
                // finished before this one started, so it does not come back underneath.
                Toast.makeText(MycouponDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
