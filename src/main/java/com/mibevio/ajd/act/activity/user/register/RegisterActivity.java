/*
 * Runs a two-page screen that either registers a new account or changes a password. It is the view
 * side of a Presenter built from the launch intent. The Presenter holds all the state (stage,
 * purpose, user type, chosen system, year, department and major), and this activity redraws from
 * those fields in updateUI. Page one picks student or teacher, an academic system and, when
 * registering, a department and major, then hands the system credentials and captcha to the
 * Presenter. Page two collects the account and passwords. Listeners write choices into Presenter
 * fields and then call updateUI, because the screen changes only through that call.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.NoScrollViewPager;
import com.mibevio.ajd.act.widget.StandardSpiner;
import com.mibevio.ajd.model.SchoolDept;
import com.mibevio.ajd.model.SchoolMajor;
import com.mibevio.ajd.model.SchoolSystem;
import com.mibevio.ajd.util.ImageDisplayUtil;

import java.util.List;

public class RegisterActivity extends ParentActivity implements IView {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    ActionBarLayout actionbar;
    NoScrollViewPager viewpager;
    /**
     * Both pages are inflated once in initUI, and every widget field below is looked up from these
     * instances, so the adapter must show these same views for the fields to match what is on
     * screen.
     */
    View[] pageList;

    Presenter presenter;
    Activity thisAct;

    //1页的控件
    TextView tvTopInfo;
    /**
     * The two switches act as a radio pair: updateUI marks exactly one as chosen from
     * presenter.userType (3 marks the teacher, any other value the student).
     */
    UserSwitchView usStudent;
    UserSwitchView usTeacher;
    StandardSpiner btSystem;
    StandardSpiner btMajor;
    /**
     * The id typed for the chosen system, which is upper-cased before it goes to checkIdentify;
     * its hint comes from the selected system.
     */
    EditText etFunId;
    EditText etFunPass;
    EditText etCaptcha;
    ImageView ivCaptcha;
    Button btNext;

    //2页的控件
    EditText etAccount;
    EditText etPassword;

    EditText etPassword2;
    EditText etTuijian;

    Button btConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisAct = this;
        // The Presenter must exist before initUI and updateUI, since listeners and the redraw read
        // its fields; initUI must run before updateUI because updateUI touches the widgets it
        // binds.
        presenter = new Presenter(this, getIntent());
        initUI();
        updateUI();
        // Starts with student selected: the student listener resets any previous choice, redraws,
        // and asks the Presenter to fetch the system and department lists with false, whereas the
        // spinner listeners pass true only when a list is still empty.
        usStudent.performClick();
    }

    private void initUI() {
        setContentView(R.layout.act_register);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);

        actionbar.addOperateButton(R.drawable.icon_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In registration mode back asks for confirmation; otherwise page two steps back
                // to page one, and page one ends the screen through finish(0).
                if (presenter.purposeType == 1) {
                    onBackClick();
                } else {
                    if (presenter.stageType == 2) {
                        presenter.stageType = 1;
                        updateUI();
                    } else {
                        finish(0);
                    }
                }
            }
        }, true);
        actionbar.showLogo(false);

        // A limit of 4 is above the two pages, so neither page is ever destroyed and typed text
        // survives switching between them.
        viewpager.setOffscreenPageLimit(4);
        // Gives the pager a fixed id computed from the string's hash, so it is the same on every
        // run.
        viewpager.setId("vp".hashCode());

        LayoutInflater mInflater = LayoutInflater.from(this);
        pageList = new View[2];
        // Inflated with no parent; the adapter attaches the view to the pager in instantiateItem.
        pageList[0] = mInflater.inflate(R.layout.page_register_1, null);

        //一页的控件
        tvTopInfo = (TextView) pageList[0].findViewById(R.id.tvTopInfo);
        usStudent = (UserSwitchView) pageList[0].findViewById(R.id.usStudent);
        usTeacher = (UserSwitchView) pageList[0].findViewById(R.id.usTeacher);
        btSystem = (StandardSpiner) pageList[0].findViewById(R.id.btSystem);
        btMajor = (StandardSpiner) pageList[0].findViewById(R.id.btMajor);
        etFunId = (EditText) pageList[0].findViewById(R.id.etStudyId);
        etFunPass = (EditText) pageList[0].findViewById(R.id.etSystemPassword);
        etCaptcha = (EditText) pageList[0].findViewById(R.id.etCaptchaS1);
        ivCaptcha = (ImageView) pageList[0].findViewById(R.id.ivCaptchaS1);
        btNext = (Button) pageList[0].findViewById(R.id.btNext1);


        //一页的控件事件处理
        usStudent.config(R.drawable.signin_pic_identity_student, R.drawable.signin_pic_identity_notstudent, "学生", onChooseStudentClick);
        usTeacher.config(R.drawable.signin_pic_identity_teacher, R.drawable.signin_pic_identity_notteacher, "教师", onChooseTeacherClick);
        usTeacher.setOnClickListener(onChooseTeacherClick);
        usStudent.setOnClickListener(onChooseStudentClick);

        btSystem.setOnClickListener(onSystemClickListener);
        btMajor.setOnClickListener(onDepMajClickListener);

        btNext.setOnClickListener(onNextClickListner);

        //-----------------------------------分割线-----------------------------------//
        pageList[1] = mInflater.inflate(R.layout.page_register_2, null);
        //二页的页面控件
        etAccount = (EditText) pageList[1].findViewById(R.id.etAccount);
        etPassword = (EditText) pageList[1].findViewById(R.id.etPassword);
        etPassword2 = (EditText) pageList[1].findViewById(R.id.etPassword2);
        etTuijian = (EditText) pageList[1].findViewById(R.id.etTuijian);
        btConfirm = (Button) pageList[1].findViewById(R.id.btNext2);

        // Set last so the adapter only runs once both pages exist and their widgets are bound.
        viewpager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setCaptchaImageUrl(String url) {
        // Shows the captcha image the Presenter fetched; the two methods below swap in a loading
        // icon and a click-to-retry icon instead.
        ImageDisplayUtil.displaySquareSmall(ivCaptcha, url);
    }

    @Override
    public void setCaptcha2LoadingMode() {
        ivCaptcha.setImageResource(R.drawable.icon_captcha_loading);
    }

    @Override
    public void setCaptcha2FailMode() {
        ivCaptcha.setImageResource(R.drawable.icon_captcha_clickretry);
    }

    @Override
    public void updateUI() {

        //==========================第一页==========================
        if (presenter.stageType == 1) {
            actionbar.getTvLeft().setVisibility(View.VISIBLE);
            actionbar.getTvLeft().setTextColor(getResources().getColor(R.color.white));
            actionbar.getTvRight().setVisibility(View.VISIBLE);
            actionbar.getTvRight().setTextColor(getResources().getColor(R.color.blue_three));
            if (viewpager.getCurrentItem() == 1)
                viewpager.setCurrentItem(0);

            //读取用户选择的学生还是教师
            //关于学生或者教师是否被选中的UI更新
            if (presenter.userType == 3) {
                usTeacher.setChoosed(true);
                usStudent.setChoosed(false);
                if (presenter.choosedDep == null) {
                    btMajor.getTextView().setTextColor(getResources().getColor(R.color.grey3));
                    btMajor.getTextView().setText("请选择机构和部门");
                } else {
                    btMajor.getTextView().setTextColor(getResources().getColor(R.color.grey1));
                    btMajor.getTextView().setText(presenter.choosedDep.getFullName() + " " + presenter.choosedMaj.getName());
                }
            } else {
                usTeacher.setChoosed(false);
                usStudent.setChoosed(true);
                if (presenter.choosedDep == null) {
                    btMajor.getTextView().setTextColor(getResources().getColor(R.color.grey3));
                    btMajor.getTextView().setText("请选择学院和专业");
                } else {
                    btMajor.getTextView().setTextColor(getResources().getColor(R.color.grey1));
                    btMajor.getTextView().setText(presenter.choosedYear + "级 " + presenter.choosedDep.getFullName() + " " + presenter.choosedMaj.getName());
                }
            }

            //关于系统
            if (presenter.currentSystem == null) {
                btSystem.getTextView().setTextColor(getResources().getColor(R.color.grey3));
                btSystem.getTextView().setText("请选择要验证的教务系统");

                etFunId.setVisibility(View.INVISIBLE);
                etFunPass.setVisibility(View.INVISIBLE);

                etCaptcha.setVisibility(View.GONE);
                ivCaptcha.setVisibility(View.GONE);
            } else {
                etFunId.setVisibility(View.VISIBLE);
                etFunPass.setVisibility(View.VISIBLE);


                btSystem.getTextView().setTextColor(getResources().getColor(R.color.grey1));
                btSystem.getTextView().setText(presenter.currentSystem.getSystemName());
                etFunId.setHint(presenter.currentSystem.getTipA());
                etFunPass.setHint(presenter.currentSystem.getTipB());

                // A getNeedCaptcha value of 0 hides the captcha, and any other value shows it. The
                // captcha text is cleared on every redraw, so an older entry never goes out with a
                // new image.
                if (presenter.currentSystem.getNeedCaptcha() == 0) {
                    etCaptcha.setVisibility(View.GONE);
                    ivCaptcha.setVisibility(View.GONE);
                } else {
                    etCaptcha.setVisibility(View.VISIBLE);
                    etCaptcha.setText("");
                    ivCaptcha.setVisibility(View.VISIBLE);
                }
            }

        }

        //==========================第二页==========================
        else if (presenter.stageType == 2) {
            actionbar.getTvLeft().setVisibility(View.VISIBLE);
            actionbar.getTvLeft().setTextColor(getResources().getColor(R.color.blue_three));
            actionbar.getTvRight().setVisibility(View.VISIBLE);
            actionbar.getTvRight().setTextColor(getResources().getColor(R.color.white));
            if (viewpager.getCurrentItem() == 0)
                viewpager.setCurrentItem(1);

        }

        //==========================注册与找回密码 的UI差异==========================
        if (presenter.purposeType == 1) {
            tvTopInfo.setVisibility(View.GONE);
            btMajor.setVisibility(View.VISIBLE);
            etAccount.setVisibility(View.VISIBLE);
            btConfirm.setText("注册");
        } else {
            tvTopInfo.setVisibility(View.VISIBLE);
            btMajor.setVisibility(View.GONE);
            etAccount.setVisibility(View.GONE);
            btConfirm.setText("确认修改");
        }

        // The listener is replaced on every redraw and reads purposeType and the field texts only
        // at click time. Registration sends account, both passwords and the referral field, while
        // a password change sends just the two passwords.
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.purposeType == 1) {
                    presenter.Register(etAccount.getText().toString(), etPassword.getText().toString(), etPassword2.getText().toString(), etTuijian.getText().toString());
                } else {
                    presenter.ChangePassword(etPassword.getText().toString(), etPassword2.getText().toString());
                }
            }
        });

    }

    @Override
    public void showSystemChooseDialog() {
        // Dialog items follow SystemList order, and the clicked index goes back to onChooseSystem,
        // so the list must not be reordered while the dialog is open.
        List<SchoolSystem> list = presenter.SystemList;
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getSystemName();
        }
        new AlertDialog.Builder(thisAct).setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onChooseSystem(which);
            }
        }).create().show();
    }

    @Override
    public void showDepChooseDialog() {
        EntDepMajDialog dialog = new EntDepMajDialog(this);
        String title = "请选择入学年份和学院专业";
        boolean showyear = true;
        // Teacher mode titles the dialog for institution and department and hides the year column.
        if (presenter.userType == 3) {
            title = "请选择机构部门";
            showyear = false;
        }
        dialog.init(title, showyear, presenter.schoolDeptList, new EntDepMajDialog.OnConfirmClick() {
            @Override
            public void onclick(int year, SchoolDept dept, SchoolMajor major) {
                // All three values are stored before updateUI so the major label can read
                // department and major together.
                presenter.choosedYear = year;
                presenter.choosedDep = dept;
                presenter.choosedMaj = major;
                updateUI();
            }
        });
        dialog.show();
    }

    public void onCaptchaImageClick(View v) {
        // Asks the Presenter for a fresh captcha, for example after the retry icon is shown.
        presenter.regetCaptcha();
    }

    /**
     * Handlers
     */

    public void onBackClick() {
        // 下次再注册 closes the screen, and 继续注册 has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("亲，你不注册了嘛？").setNegativeButton("下次再注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("继续注册", null).create().show();
    }

    private View.OnClickListener onSystemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty list means nothing has been loaded yet, so this fetches with true instead
            // of opening an empty dialog.
            if (presenter.SystemList.size() == 0) {
                presenter.runGetSystemInfo(true);
            } else {
                showSystemChooseDialog();
            }
        }
    };

    private View.OnClickListener onDepMajClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as the system picker, using the department list.
            if (presenter.schoolDeptList.size() == 0) {
                presenter.runGetDepInfo(true);
            } else {
                showDepChooseDialog();
            }
        }
    };

    private View.OnClickListener onNextClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the id is upper-cased ("ab12" becomes "AB12"); password and captcha go as
            // typed.
            presenter.checkIdentify(etFunId.getText().toString().toUpperCase(), etFunPass.getText().toString(), etCaptcha.getText().toString());
        }
    };

    private View.OnClickListener onChooseStudentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching user type clears system, department, major and year so choices made for
            // the other type cannot carry over, then redraws and fetches the lists again.
            presenter.userType = 1;
            presenter.currentSystem = null;
            presenter.choosedMaj = null;
            presenter.choosedDep = null;
            presenter.choosedYear = 0;
            updateUI();
            //尝试把直接获取必不可少的信息
            presenter.runGetSystemInfo(false);
            presenter.runGetDepInfo(false);
        }
    };

    private View.OnClickListener onChooseTeacherClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.userType = 3;
            presenter.currentSystem = null;
            presenter.choosedMaj = null;
            presenter.choosedDep = null;
            presenter.choosedYear = 0;
            updateUI();
            //尝试把直接获取必不可少的信息
            presenter.runGetSystemInfo(false);
            presenter.runGetDepInfo(false);
        }
    };

    /**
     * 内部类
     */

    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view;
            // If pageList is missing or not two long, both pages are inflated afresh before one is
            // returned.
            if (pageList == null || pageList.length != 2) {
                LayoutInflater mInflater = LayoutInflater.from(RegisterActivity.this);
                pageList = new View[2];
                pageList[0] = mInflater.inflate(R.layout.page_register_1, null);
                pageList[1] = mInflater.inflate(R.layout.page_register_2, null);
            }
            view = pageList[position];
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The page count follows pageList, which initUI creates with two pages.
            return pageList.length;
        }

    };

    @Override
    public boolean onKeyDown(int key_code, KeyEvent key_event) {
        // The hardware back key mirrors the action-bar back button, except that on page one
        // outside registration it falls through to the default handling instead of calling
        // finish(0).
        if (key_code == KeyEvent.KEYCODE_BACK) {
            Log.v("onKeyDown", "aaaa");
            if (presenter.purposeType == 1) {
                Log.v("onKeyDown", "bbbb");
                onBackClick();
                return true;
            } else {
                if (presenter.stageType == 2) {
                    Log.v("onKeyDown", "ccccc");
                    presenter.stageType = 1;
                    updateUI();
                    return true;
                }
            }
        }
        return super.onKeyDown(key_code, key_event);
    }

    /**
     * 方法
     */
    public static Intent createRegisterIntent(Context context) {
        // The type extra 1 starts the screen for registration.
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("type", 1);
        return intent;
    }

    public static Intent createFindPassIntent(Context context) {
        // The type extra 2 starts the same screen for password recovery.
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("type", 2);
        return intent;
    }


}
