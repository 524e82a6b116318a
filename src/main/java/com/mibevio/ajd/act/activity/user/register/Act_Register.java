/*
 * Runs a three-page sign-up wizard in a pager. Page 0 checks the account and password, page 1 sets
 * a login password, and page 2 takes the nickname, department, major and enrollment year. The
 * on...Click methods check input and hand the work to the Presenter. The Presenter calls back
 * through the IView methods here (changePage, changeTitle, setTvTipS2, showDepartDialog, myFinish)
 * to move between pages and to close.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.widget.DotGroup;
import com.mibevio.ajd.act.widget.NoScrollViewPager;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.dao.dominother.DepartMajor;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * 学生注册页面
 */
public class Act_Register extends Act_Common_Linear implements IView {

    private String funId;
    private String funPasswd;

    /**
     * 三个界面的集合
     */
    View[] pageList;

    DotGroup dotGroup;
    NoScrollViewPager viewpager;

    EditText etAccountS1, etPasswordS1, etPassword1S2, etPassword2S2, etNickS3;
    Button btNextS1, btNextS2, btEnterS3, btnSetNickAndDepart, btnSetEnrDate;

    private String nick;
    String depart;
    String major;
    /**
     * The department and major ids and names start as the current User's values in initData.
     * showDepartDialog replaces them as the user picks, and btnSetNickAndDepart shows the chosen
     * pair.
     */
    Long departId;
    Long majorId;
    long personId;
    /**
     * Serves the three prebuilt page Views from pageList. Each View is itself the key object
     * returned by instantiateItem, so isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = pageList[position];
            // The page is inserted at its own index in the pager.
            container.addView(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pageList.length;
        }
    };
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the dot indicator in step with the shown page, including moves made through
            // changePage.
            dotGroup.setCurrentItem(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    /**
     * Hold the two entries read by the last onNextS2Click.
     */
    private String password1;
    private String password2;
    Presenter presenter;
    @Override
    protected void initData() {
        // The Presenter is created here because the step click methods and the handler classes
        // reach this view through it.
        presenter = new Presenter(this);
        departId = User.getSelf().getDepId();
        majorId = User.getSelf().getMajId();
        depart = User.getSelf().getDepName();
        major = User.getSelf().getMajName();
        UmengEvent.onEvent("register_1_enter_v2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarM().setTittle("身份认证");
        getActionBarM().setHomeBtnVisibility(View.VISIBLE);
        getActionBarM().setHomeBtnDrawable(R.drawable.icon_topbar_xiaopang_back);
        // The home button goes through the same confirmation dialog as the back key in onKeyDown.
        getActionBarM().setHomeBtnClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        LayoutInflater mInflater = LayoutInflater.from(this);

        // The pages are inflated without a parent so that the pager adapter can attach them
        // itself.
        pageList = new View[3];
        pageList[0] = mInflater.inflate(R.layout.act_register_step1, null);
        pageList[1] = mInflater.inflate(R.layout.act_register_step2, null);
        pageList[2] = mInflater.inflate(R.layout.act_register_step3, null);

        // The activity layout goes into mParent from the base class before the pager and dot group
        // are looked up in it.
        mInflater.inflate(R.layout.act_register, mParent);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // A limit of 4 is larger than the distance between any two of the three pages, so all
        // pages stay instantiated and text typed on earlier pages is kept.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setId("vp".hashCode());
        viewpager.setAdapter(mPagerAdapter);

        dotGroup = (DotGroup) findViewById(R.id.dotGroup);
        dotGroup.init(viewpager, dp2px(8), R.drawable.circle_dot_darkbg_grey, R.drawable.circle_dot_darkbg_orange);

        viewpager.setOnPageChangeListener(mPageChangeListener);
        // Page widgets are looked up on each page View, because the pages are not yet attached to
        // the activity's view tree here.
        etAccountS1 = (EditText) pageList[0].findViewById(R.id.etAccountS1);
        etPasswordS1 = (EditText) pageList[0].findViewById(R.id.etPasswordS1);
        etPassword1S2 = (EditText) pageList[1].findViewById(R.id.etPassword1S2);
        etPassword2S2 = (EditText) pageList[1].findViewById(R.id.etPassword2S2);
        etNickS3 = (EditText) pageList[2].findViewById(R.id.etNickS3);
        btNextS1 = (Button) pageList[0].findViewById(R.id.btNextS1);
        btNextS2 = (Button) pageList[1].findViewById(R.id.btNextS2);
        btEnterS3 = (Button) pageList[2].findViewById(R.id.btEnterS3);

        btnSetNickAndDepart = (Button) pageList[2].findViewById(R.id.btnSetNickAndDepart);
        btnSetEnrDate = (Button) pageList[2].findViewById(R.id.btnSetEnrDate);
        // tvTipS2 on page 1 receives its greeting from setTvTipS2 once the account check succeeds.
        tvTipS2=(TextView) pageList[1].findViewById(R.id.tvTipS2);
    }
    TextView tvTipS2;
    @Override
    public void setTvTipS2(String name){
        // The name comes from the name field of the check response, passed on by CheckHandler.
        tvTipS2.setText("恭喜你，"+name+"同学！\n现在你可以设置一个用于登陆的密码咯~");
    }
    public void onNextS1Click(View v) {
        // The account is upper-cased before the check, so "ab123" is sent as "AB123". The password
        // is sent as typed.
        presenter.runCheck(etAccountS1.getText().toString().toUpperCase(), etPasswordS1.getText().toString());
    }

    public void onNextS2Click(View v) {
        UmengEvent.onEvent("register_4_setpass_launch_v2");
        password1 = etPassword1S2.getText().toString();
        password2 = etPassword2S2.getText().toString();
        // The rules are tested in order: length 6 to 12, then equality with the confirmation. A
        // 5-character pair that does not match reports only "too short", and 13 characters reports
        // "too long".
        if (password1.length() < 6) {
            DoUtil.showToast(this, "您的密码太短");
        } else if (password1.length() > 12) {
            DoUtil.showToast(this, "您的密码太长");
        } else if (!password1.equals(password2.toString())) {
            DoUtil.showToast(this, "两次密码不一致");
        } else {
            // Only when all three checks pass does the Presenter get the request, with the fun id,
            // name and sex it stored at the check step.
            UmengEvent.onEvent("register_5_setpass_succ_v2");
            presenter.runChangePass(presenter.getfunId(), presenter.getName(), presenter.getName(), etPassword1S2.getText().toString(), presenter.getSex());
        }
    }

    public void onS1TipClick(View v) {
        // The positive button opens the about-us URL from InitionConfig in WebAcitivity, and the
        // negative button only closes the dialog.
        new AlertDialog.Builder(this).setMessage(
                "校园组织、社团、教师和研究生想要入驻，可以联系我们的客服。经过简单认证即可加入社区。")
                .setNegativeButton("关闭", null)
                .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = WebAcitivity.createIntent(Act_Register.this, InitionConfig.getAboutUsUrl());
                        startActivity(intent);
                    }
                }).create()
                .show();
    }


    public void onNickAndDepartClick(View v) {
        presenter.runShowDepartDialog();
    }

    public void onEnrDateClick(View v) {
        // Builds 30 year choices counting down from the current year. With current year Y, index 0
        // is Y and index 29 is Y-29.
        final String[] yearList = new String[30];

        // 获取Calendar对象
        Calendar c = Calendar.getInstance();
        // 获取时间日期的某个部分
        int year = c.get(Calendar.YEAR);

        for (int i = 0; i < yearList.length; i++) {
            yearList[i] = (year - i) + "";
        }

        new AlertDialog.Builder(this).setItems(yearList,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String enterYear = yearList[which];
                        // The chosen year goes to the Presenter as a string and is also shown on
                        // the button.
                        presenter.setEnrDate(enterYear);
                        btnSetEnrDate.setText(enterYear);
                    }
                }).create().show();
    }

    public void onEnterClick(View v) {
        nick = etNickS3.getText().toString();

        // The nickname length, as counted by StringUtil.StringLengthExceptSpaceLine, must be
        // between 2 and 12 inclusive. Anything outside that range only shows a toast and sends
        // nothing.
        if (StringUtil.StringLengthExceptSpaceLine(nick) < 2 || StringUtil.StringLengthExceptSpaceLine(nick) > 12) {
            DoUtil.showToast(this, "昵称应在2～12个字");

        } else {
            MobclickAgent.onEvent(this, "register_6_setnick_launch");
            presenter.runEnterNick(nick);
        }
    }

    public void onBackClick() {
        // The negative button ends the activity through finish(0). The positive button has no
        // listener, so it only dismisses the dialog and the user stays in the wizard.
        new AlertDialog.Builder(this).setTitle("亲，你不注册了嘛？").setNegativeButton("下次再注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish(0);
            }
        }).setPositiveButton("继续注册", null).create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the back key is consumed (true) and routed to the confirmation dialog. Other keys
        // return false from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            flag = true;
        }
        return flag;
    }

    @Override
    public void changeTitle(String title) {
        getActionBarM().setTittle(title);
    }

    @Override
    public void changePage(int position) {
        // Moves with smooth scrolling, and the page-change listener then moves the dots.
        viewpager.setCurrentItem(position, true);
    }

    @Override
    public void myFinish() {
        // RESULT_OK is set before finish, so the caller can tell a completed registration from
        // leaving through onBackClick.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showDepartDialog(final List<DepartMajor> departMajorList) {
        // The first dialog lists department names, and picking one opens a second dialog of that
        // department's majors. The index which points to the same position in dList and
        // departMajorList.
        final String[] dList = new String[departMajorList.size()];

        for (int i = 0; i < departMajorList.size(); i++) {
            dList[i] = departMajorList.get(i).getName();
        }

        new AlertDialog.Builder(this).setItems(dList,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The department id and name change as soon as a department is picked,
                        // before any major is chosen.
                        departId = departMajorList.get(which).getId();
                        depart = dList[which];

                        final List<DepartMajor.Major> majorList = departMajorList.get(which).getMajor();
                        final String[] mList = new String[majorList.size()];

                        for (int i = 0; i < majorList.size(); i++) {
                            mList[i] = majorList.get(i).getName();
                        }

                        new AlertDialog.Builder(Act_Register.this).setItems(mList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                majorId = (long) majorList.get(which).getId();
                                major = mList[which];
                                // The Presenter gets both ids only here, as strings, once a major
                                // is picked. For example, department 3 and major 12 are sent as
                                // "3" and "12".
                                presenter.setDepId(departId + "");
                                presenter.setMajId(majorId + "");
                                btnSetNickAndDepart.setText(depart + " " + major);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                // Cancelling the major dialog restores the department id and name
                                // from the current User. The Presenter is not updated, so its ids
                                // stay as they were.
                                departId = User.getSelf().getDepId();
                                depart = User.getSelf().getDepName();
                            }
                        })
                                .create().show();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            // Cancelling the department dialog changes nothing.
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        }).create()
                .show();
    }


}
