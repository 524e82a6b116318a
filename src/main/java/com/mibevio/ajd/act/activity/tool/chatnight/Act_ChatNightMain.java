/*
 * Shows one scrolling list of chat-night rooms and lets the user enter one. onResume starts a
 * background load through NetworkTool.getChatNightInfo, and when a ChatNightInfoGetEvent arrives
 * on the Otto bus the adapter redraws its rows, read each time straight from the shared arrays
 * MibevioApp.CHATNIGHT_INFO_REALS and CHATNIGHT_INFO_HIDES. A row tap goes to roomItemClick, which
 * opens Act_Chat at once when the room's data is already cached in MibevioApp maps. Otherwise it
 * joins the room on a worker thread, caches the reply and posts the next step back to the UI
 * thread through handler. Hidden rooms first show a dialog with the user's nickname and avatar for
 * that room, and the chat opens from its button.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.event.ChatNightInfoGetEvent;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkTool;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.SpUtil;
import com.squareup.otto.Subscribe;

import org.apach.mjson.MJSONArray;
import org.apach.mjson.MJSONObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the chat-night rooms: real-name rooms from MibevioApp.CHATNIGHT_INFO_REALS first, then
 * hidden rooms from CHATNIGHT_INFO_HIDES.
 */
@SuppressLint("NewApi")
public class Act_ChatNightMain extends Act_Common_Linear {

    Context context;
    Handler handler;
    RelativeLayout root;
    ListView list;
    /**
     * Paint and bitmap for one filled circle, drawn once in onCreate and reused as the ring behind
     * the avatar in showHideInfoDialog.
     */
    Paint circlePaint;
    Bitmap bitmap;

    /**
     * Room kinds: the value picks which shared array a row comes from and is also sent as the type
     * parameter of the join request.
     */
    public static final int MODE_REAL = 0;
    public static final int MODE_HIDE = 1;

    String pushGroupId = "";
    String pushGroup = "";

    /**
     * Loading dialog of the latest join in progress; kept so a failing getView can close it and so
     * showHideInfoDialog can dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Room kind handed to Act_CreateGroup; set only by MyOnPageChangeListener.onPageSelected.
     */
    int type = 0;

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate so updateSquareUnread is no longer called once the
        // activity is gone.
        MibevioApp.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before onResume starts the first load, so the ChatNightInfoGetEvent for that
        // load reaches updateSquareUnread.
        MibevioApp.getOtto().register(this);
        context = this;
        // Created on the UI thread, so the runnables the worker threads post through it run on the
        // UI thread.
        handler = new Handler();
        // 57dp bitmap holding a circle centred at 29dp; 56 / 2 is integer division giving a radius
        // of 28dp, so the circle spans 1dp to 57dp and fits inside the bitmap.
        bitmap = Bitmap.createBitmap(dip2px(57), dip2px(57),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        circlePaint = new Paint();
        circlePaint.setColor(0xff30a3ce);
        circlePaint.setAntiAlias(true);
        canvas.setBitmap(bitmap);
        canvas.drawCircle(dip2px(29), dip2px(29), dip2px(56 / 2),
                circlePaint);
        root = new RelativeLayout(context);
        mActionbar.setHomeBtnAsBack(this);
        mActionbar.setTittle("卧谈会");
        mActionbar.setBackgroundResource(R.drawable.slumberparty_topbar_bg);
        mActionbar.addOperateButton(R.drawable.slumberparty_icon_add,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, Act_CreateGroup.class);
                        it.putExtra("type", type);
                        startActivity(it);
                    }
                });
        // createList also stores the adapter in the adapter field that updateSquareUnread
        // refreshes.
        createList();
        mParent.addView(list, -1, -1);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the room list each time the screen shows (a created or left room is then seen);
        // ChatNightInfoGetEvent redraws the rows.
        new Thread() {
            public void run() {
                // Network work runs off the UI thread; the UI-thread handler is passed along with
                // the request.
                NetworkTool.getChatNightInfo(handler);
            }
        }.start();
    }

    private void createList() {
        list = new ListView(context);
        list.setAdapter(new MyListAdapter());
        list.setDivider(null);
        adapter = (BaseAdapter) list.getAdapter();
    }

    @Override
    protected void initData() {

    }

    /**
     * Holds no data of its own: the count and every row are read from the two shared MibevioApp
     * arrays at each call, so notifyDataSetChanged is enough to show new data.
     */
    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Real rooms come first, then hidden ones: with 3 real and 2 hidden rooms the count is
            // 5.
            return MibevioApp.CHATNIGHT_INFO_HIDES.length()
                    + MibevioApp.CHATNIGHT_INFO_REALS.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            RoomItem r;
            // A recycled view is always a RoomItem because this adapter returns nothing else.
            if (arg1 == null) {
                r = new RoomItem(context);
            } else {
                r = (RoomItem) arg1;
            }
            final int mode;
            final MJSONArray array;
            // position + 1 <= length is the same as position < length: with 3 real rooms,
            // positions 0 to 2 are real, and positions 3 and 4 become hidden indexes 0 and 1
            // through pos below.
            if (position + 1 <= MibevioApp.CHATNIGHT_INFO_REALS.length()) {
                mode = MODE_REAL;
                array = MibevioApp.CHATNIGHT_INFO_REALS;
            } else {
                mode = MODE_HIDE;
                array = MibevioApp.CHATNIGHT_INFO_HIDES;
            }
            try {
                final int pos;
                if (mode == MODE_REAL) {
                    pos = position;
                } else {
                    pos = position - MibevioApp.CHATNIGHT_INFO_REALS.length();
                }
                final MJSONObject m = array.getMJSONObject(pos);
                // isExist marks a room the user has joined; roomItemClick sets it to true after a
                // successful join.
                final boolean isEntered = m.getBoolean("isExist");
                final long id = m.getLong("groupid");
                final String name = m.getString("groupname");
                int peopleNum = m.getInt("count");
                int unread = 0;
                // A missing unread count is written back as 0 into the shared array, so later
                // reads find the key.
                if (m.has("unReadNum")) {
                    unread = m.getInt("unReadNum");
                } else {
                    m.put("unReadNum", 0);
                    array.put(pos, m);
                }
                r.setRoomStatu(isEntered, mode == MODE_REAL, pos, name, unread,
                        peopleNum);

                // A tap clears this room's unread count in the shared array before entering, so
                // the next refresh shows none.
                r.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MJSONObject m;
                        try {
                            m = array.getMJSONObject(pos);
                            m.put("unReadNum", 0);
                            array.put(pos, m);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        roomItemClick(mode, id, name);
                    }
                });
            } catch (Exception e) {
                // A malformed row or a shortened array lands here: the row keeps whatever a
                // recycled view last showed, and any open loading dialog is closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            // Rows alternate between two blues by position.
            if (position % 2 == 0) {
                r.setBackgroundColor(0xff006a89);
            } else {
                r.setBackgroundColor(0xff1782a1);
            }
            // On the last row the parent takes the colour the next row would have, so the space
            // below the list continues the stripes: with 5 rows, position 4 is even, so the parent
            // gets 0xff1782a1 like an odd row.
            if (position == getCount() - 1) {
                if (position % 2 == 0) {
                    mParent.setBackgroundColor(0xff1782a1);
                } else {
                    mParent.setBackgroundColor(0xff006a89);
                }
            }
            return r;
        }
    }

    /**
     * Joins the room only when its data is not cached yet: roomInfoMap must hold the group id, and
     * a hidden room also needs the user's identity in myHideInfo; otherwise Act_Chat opens
     * directly.
     */
    private void roomItemClick(final int mode, final long toChatGroupId,
                               final String groupName) {
        if (!MibevioApp.roomInfoMap.containsKey("" + toChatGroupId)
                || (mode == MODE_HIDE && !MibevioApp.myHideInfo
                .containsKey("" + toChatGroupId))) {
            final ProgressDialog progressDialog = ProgressDialog.show(context,
                    "加载中", "加载数据中，请等待");
            Act_ChatNightMain.this.progressDialog = progressDialog;
            new Thread() {
                public void run() {
                    // Sleeps 200 ms on each of at most 50 passes while isRoomBackOk marks this
                    // room with 1, so about 10 seconds at most; once the flag clears, the
                    // remaining passes run without sleeping.
                    for (int i = 0; i < 50; i++) {
                        if (MibevioApp.isRoomBackOk.get("" + toChatGroupId) != null
                                && MibevioApp.isRoomBackOk.get("" + toChatGroupId) == 1) {
                            try {
                                Log.i("busy to waiting", "忙等待");
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 发包
                    MJSONObject result = NetworkTool.JoinChatNightRoom("uid="
                            + User.getSelf().getId() + "&type=" + mode
                            + "&groupid=" + toChatGroupId);
                    MJSONObject myinfo;

                    // For hidden rooms it also fetches the user's identity in that room, whose
                    // data supplies the nickname and header for the dialog.
                    if (mode == MODE_HIDE) {
                        myinfo = NetworkTool.GetUserHideDetail("uid="
                                + User.getSelf().getId() + "&groupid="
                                + toChatGroupId);
                    } else {
                        myinfo = null;
                    }

                    // Continues only when the join returned code 0 and, for hidden rooms, the
                    // identity fetch did too; myinfo is null for real rooms, so its code is read
                    // only in MODE_HIDE.
                    if (result.getInt("code") == 0
                            && ((mode == MODE_HIDE && myinfo.getInt("code") == 0) || (mode == MODE_REAL))) {
                        if (mode == MODE_HIDE && myinfo.getInt("code") == 0) {
                            myinfo = myinfo.getMJSONObject("data");
                        }
                        if (mode == MODE_HIDE) {
                            MibevioApp.myHideInfo.put("" + toChatGroupId,
                                    myinfo.toString());
                            Log.i("IMTEST myInfo", "" + myinfo.toString());

                        }

                        // Caching the room data here lets the next tap on this room skip the join.
                        MibevioApp.roomInfoMap.put("" + toChatGroupId,
                                result.getString("data"));
                        // isNewRoomDesc gets 0 when the saved description equals the server's and
                        // 1 otherwise; the new description is then saved, so the next join reads 0
                        // unless the server changes it.
                        MibevioApp.isNewRoomDesc.put(
                                "" + toChatGroupId,
                                SpUtil.loadString(
                                        SpKey.CHAT_ROOM_DESC_STRING_ADDID
                                                .setAppend("" + toChatGroupId))
                                        .equals(result.getString("desc")) ? 0
                                        : 1);
                        SpUtil.saveString(SpKey.CHAT_ROOM_DESC_STRING_ADDID
                                .setAppend("" + toChatGroupId), result.getString("desc"));
                        Log.i("IMTEST", result.toString());

                        JSONArray ary;
                        if (mode == MODE_HIDE) {
                            ary = MibevioApp.CHATNIGHT_INFO_HIDES;
                        } else {
                            ary = MibevioApp.CHATNIGHT_INFO_REALS;
                        }
                        // Marks the joined room as entered in the shared array, stopping at the
                        // first matching groupid, so its row shows that state at the next refresh.
                        for (int i = 0; i < ary.length(); i++) {
                            JSONObject room;
                            try {
                                room = ary.getJSONObject(i);
                                if (room.getLong("groupid") == toChatGroupId) {
                                    room.put("isExist", true);
                                    ary.put(i, room);
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Final copy so the UI-thread runnable can read the identity.
                        final MJSONObject fmyinfo = myinfo;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // For hidden rooms the dialog closes the loading dialog itself and
                                // opens the chat only from its button.
                                if (mode == MODE_HIDE) {
                                    // 如果是匿名，弹框告诉新用户进入了哪个房间
                                    showHideInfoDialog(toChatGroupId, fmyinfo,
                                            groupName, mode);
                                } else {
                                    Intent it = new Intent(
                                            Act_ChatNightMain.this,
                                            Act_Chat.class);
                                    Log.i("CHATNIGHT", "gid:" + toChatGroupId);
                                    // Same four extras as every other path into Act_Chat: group
                                    // id, chatType 2, the hidden flag and the room name.
                                    it.putExtra("personId", toChatGroupId);
                                    it.putExtra("chatType", 2);
                                    it.putExtra("ishide", mode == MODE_HIDE);
                                    it.putExtra("groupname", groupName);
                                    progressDialog.dismiss();
                                    startActivity(it);
                                }
                            }
                        });
                    } else {
                        // On failure the loading dialog closes and a toast tells the user to check
                        // the network; the caches stay unchanged, so the next tap tries again.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(context, "进入房间失败，请检查网络环境！",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                ;
            }.start();
        } else {
            // Cached room: opens the chat without any network call.
            Intent it = new Intent(Act_ChatNightMain.this, Act_Chat.class);
            it.putExtra("personId", toChatGroupId);
            it.putExtra("chatType", 2);
            it.putExtra("ishide", mode == MODE_HIDE);
            it.putExtra("groupname", groupName);
            startActivity(it);
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Stores the selected page index as the room kind for creation.
            type = arg0;
        }

    }

    @Subscribe
    public void updateSquareUnread(ChatNightInfoGetEvent event) {
        // The null check covers an event that arrives before createList has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lays the dialog out at fixed dp offsets over the slumberparty_id background: the 54dp avatar
     * at (183, 66) sits inside the circle drawn in the 57dp bitmap at (181, 64), so the circle
     * shows as a thin ring around it.
     */
    private void showHideInfoDialog(final long toChatGroupId,
                                    final MJSONObject fmyinfo, final String groupName, final int mode) {
        final RelativeLayout dialogRoot = new RelativeLayout(context);
        final Dialog dialog = new Dialog(context,
                R.style.dialog_touming);
        dialog.setContentView(dialogRoot);
        dialog.setCancelable(true);
        final TextView nick = new TextView(context);
        final ImageView imheadbk = new ImageView(context);
        final ImageView imhead = new ImageView(context);
        Button bt = new Button(context);
        bt.setBackgroundResource(R.drawable.btn_common_orange);
        bt.setText("进入房间");
        bt.setTextSize(18);
        bt.setGravity(Gravity.CENTER);
        bt.setTextColor(0xffffffff);
        nick.setGravity(Gravity.CENTER);
        imheadbk.setBackgroundDrawable(new BitmapDrawable(getResources(),
                bitmap));
        dialogRoot.setBackgroundResource(R.drawable.slumberparty_id);
        dialogRoot.addView(imheadbk, dip2px(57), dip2px(57));
        dialogRoot.addView(bt, dip2px(260), dip2px(54));
        dialogRoot.addView(nick, dip2px(224), dip2px(18));
        dialogRoot.addView(imhead, dip2px(54), dip2px(54));

        // The layout params exist only after addView, which is why each view is added before its
        // margins are set.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imheadbk
                .getLayoutParams();
        rlp.leftMargin = dip2px(181);
        rlp.topMargin = dip2px(64);

        rlp = (RelativeLayout.LayoutParams) imhead.getLayoutParams();
        rlp.leftMargin = dip2px(183);
        rlp.topMargin = dip2px(66);

        rlp = (RelativeLayout.LayoutParams) nick.getLayoutParams();
        rlp.leftMargin = dip2px(98);
        rlp.topMargin = dip2px(131);

        rlp = (RelativeLayout.LayoutParams) bt.getLayoutParams();
        rlp.leftMargin = dip2px(31);
        rlp.topMargin = dip2px(163);
        Log.i("CHATNIGHT",
                " --- gid:" + toChatGroupId + fmyinfo.getString("nickname"));
        nick.setText("" + fmyinfo.getString("nickname"));
        nick.setTextSize(14);
        nick.setTextColor(0xfff8d37a);
        // Loads the avatar from the header URL with the round display options.
        ImageLoaderUtil.getImageLoader(context).displayImage(
                fmyinfo.getString("header"), imhead,
                ImageLoaderUtil.getDioRound());
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat opens only from this button; if the dialog is cancelled the room is
                // already cached, so the next tap on it opens the chat directly.
                dialog.dismiss();
                Intent it = new Intent(Act_ChatNightMain.this,
                        Act_Chat.class);
                Log.i("CHATNIGHT", "gid:" + toChatGroupId);
                it.putExtra("personId", toChatGroupId);
                it.putExtra("chatType", 2);
                it.putExtra("ishide", mode == MODE_HIDE);
                it.putExtra("groupname", groupName);
                startActivity(it);
            }
        });
        dialog.show();
        // Closes the loading dialog that roomItemClick showed, now that this dialog has taken its
        // place.
        progressDialog.dismiss();
    }

    /**
     * Set in createList and null until then, which updateSquareUnread checks.
     */
    BaseAdapter adapter;

    private int dip2px(int dpValue) {
        return DensityUtil.dip2px(dpValue);
    }

}
