/*
 * Screen that creates a chat-night room from a topic of 2 to 15 characters. onCreate builds the
 * layout in code: a topic field, the rules text and a create button, which is placed below the
 * rules text through that view's id. The button's listener checks the length on the UI thread,
 * sends the request on a worker thread and posts the toast, and on success the finish call, back
 * through handler.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.NetworkTool;
import com.mibevio.ajd.util.DensityUtil;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;

@SuppressLint("InlinedApi")
public class Act_CreateGroup extends Act_Common_Linear {

    Context context;
    RelativeLayout root;
    TextView text;
    EditText topic;
    Button createBt;
    Handler handler;

    /**
     * Rules text shown under the topic field.
     */
    String notice = "卧谈会功能开放时间为23:30~次日3:00，结束时所有房间自动解散，所有聊天记录自动清除。\r\n\r\n你一夜可以创建最多三个卧谈会房间，每个房间的容量为100人，其他人可以加入房间参与讨论。在创建房间时需要设定房间的话题。话题不可更改。\r\n\r\n当房间创建成功后，房间的创建者即为房主，拥有管理房间内成员的权力。\r\n\r\n房间的创建者中途退出房间后，将失去房间的管理权，即使再次加入房间也不能恢复。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        // Read from the extra sent by Act_ChatNightMain, with 0 as the default.
        type = getIntent().getIntExtra("type", 0);
        TextView text = new TextView(context);
        root = new RelativeLayout(context);
        topic = new EditText(context);
        this.text = new TextView(context);
        createBt = new Button(context);
        mActionbar.setTittle("创建房间");
        mActionbar.setHomeBtnAsBack(this);
        mActionbar.setBackgroundResource(R.drawable.slumberparty_topbar_bg);


        mParent.addView(root, -1, -1);
        root.addView(topic);
        root.setBackgroundColor(0xff006a89);
        topic.setTextSize(16);
        topic.setHint("房间主题（2~15字）");
        topic.setHintTextColor(0xffbdbdbd);
        topic.setTextColor(0xff212121);
        topic.setBackgroundResource(R.drawable.textfield_blue);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) topic
                .getLayoutParams();
        rlp.leftMargin = dip2px(24);
        // The field, the rules text and the button all span the screen width minus 24dp on each
        // side.
        rlp.width = DensityUtil.getWidth() - dip2px(48);
        rlp.topMargin = dip2px(24);

        // Id 101 lets the button be placed BELOW this text.
        this.text.setId(101);
        root.addView(this.text);
        rlp = (RelativeLayout.LayoutParams) this.text.getLayoutParams();
        rlp.leftMargin = dip2px(24);
        rlp.width = DensityUtil.getWidth() - dip2px(48);
        // A top margin of 24 + 24 + 24 + 26 = 98dp places the rules text under the topic field,
        // which starts 24dp down.
        rlp.topMargin = dip2px(24 + 24 + 24 + 26);
        this.text.setText(notice);
        this.text.setTextSize(14);
        this.text.setTextColor(0xff73c7ea);

        root.addView(createBt);
        createBt.setText("创建房间");
        createBt.setTextColor(0xffffffff);
        createBt.setBackgroundResource(R.drawable.btn_create_room);
        rlp = (RelativeLayout.LayoutParams) createBt.getLayoutParams();
        rlp.leftMargin = dip2px(24);
        rlp.width = DensityUtil.getWidth() - dip2px(48);
        rlp.addRule(RelativeLayout.BELOW, 101);
        rlp.topMargin = dip2px(24);
        createBt.setOnClickListener(new CreateBtListener());
    }


    @Override
    protected void initData() {

    }

    int type = -1;


    class CreateBtListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Counts UTF-16 chars: only 2 to 15 pass, so a topic of one character or of sixteen
            // shows a toast and sends nothing.
            if (topic.getText().toString().length() > 15 || topic.getText().toString().length() < 2) {
                Toast.makeText(context, "房间名在2-15字之间！", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            new Thread() {
                public void run() {
                    // Room payload: JSON with the topic as name, an empty description and the
                    // current user as owner, encoded by Network.encoding into groupdata.
                    MJSONObject o = new MJSONObject();
                    try {
                        o.put("groupname", topic.getText().toString());
                        o.put("desc", "");
                        o.put("groupowner", "" + User.getSelf().getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A build error sends nothing and shows no toast.
                        return;
                    }
                    MJSONObject object = NetworkTool
                            .CreateChatNightRoom("type=" + 1 + "&groupdata="
                                    + Network.encoding(o.toString()));
                    // Code 0 means the room was created; the toast and finish run on the UI
                    // thread, returning to the list, whose onResume reloads the rooms.
                    if (object.getInt("code") == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "创建房间成功！", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    } else {
                        // On failure the screen stays open, so the user can press the button
                        // again.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "创建房间失败，请检查网络环境！",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }

                ;
            }.start();

        }
    }

    private int dip2px(int dpValue) {
        return DensityUtil.dip2px(dpValue);
    }

}
