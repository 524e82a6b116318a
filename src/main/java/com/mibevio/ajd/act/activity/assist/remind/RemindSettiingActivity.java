/*
 * Shows three on/off switches for message reminders, general, sound and vibrate, and stores each
 * change as soon as it happens. Each SettingItem is first put into switch mode with its current
 * value read from UserManager, then given a listener that writes the new state back through the
 * matching UserManager save method. Nothing is saved on exit, because every toggle is already
 * stored.
 */
package com.mibevio.ajd.act.activity.assist.remind;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.assist.setting.SettingItem;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.StandardCheckBox;

/**
 * 提醒设置
 */
public class RemindSettiingActivity extends ParentActivity {
    private ActionBarLayout actionbar;
    private SettingItem itemRemind;
    private SettingItem itemSound;
    private SettingItem itemVibrate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_remindsetting);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        itemRemind = (SettingItem) findViewById(R.id.itemRemind);
        itemSound = (SettingItem) findViewById(R.id.itemSound);
        itemVibrate = (SettingItem) findViewById(R.id.itemVibrate);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("消息提醒");

        // Passes an empty tip and no arrow; change2SwithMode then hides the tip and arrow
        // altogether and shows the switch, so setData must come first.
        itemRemind.setData("接收消息通知", "", false);
        itemRemind.change2SwithMode(UserManager.loadEnableRemind());
        // Setting this listener also makes a tap anywhere on the row toggle the switch, as
        // SettingItem forwards row clicks to it.
        itemRemind.setOnCheckListener(new StandardCheckBox.CheckedChangeListener() {
            @Override
            public void onCheckOn(ImageView v) {
                UserManager.saveEnableRemind(true);
            }

            @Override
            public void onCheckOff(ImageView v) {
                UserManager.saveEnableRemind(false);
            }
        });

        itemSound.setData("声音", "", false);
        itemSound.change2SwithMode(UserManager.loadEnableRemindSound());
        itemSound.setOnCheckListener(new StandardCheckBox.CheckedChangeListener() {
            @Override
            public void onCheckOn(ImageView v) {
                UserManager.saveEnableRemindSound(true);
            }

            @Override
            public void onCheckOff(ImageView v) {
                UserManager.saveEnableRemindSound(false);
            }
        });

        itemVibrate.setData("震动", "", false);
        itemVibrate.change2SwithMode(UserManager.loadEnableRemindVibrate());
        // Only the last of the three rows shows its divider line; the other two keep the divider
        // state the layout gives them.
        itemVibrate.setDivideVisibility(View.VISIBLE);
        itemVibrate.setOnCheckListener(new StandardCheckBox.CheckedChangeListener() {
            @Override
            public void onCheckOn(ImageView v) {
                UserManager.saveEnableRemindVibrate(true);
            }

            @Override
            public void onCheckOff(ImageView v) {
                UserManager.saveEnableRemindVibrate(false);
            }
        });
    }
}
