/*
 * Copies the stored profile into the edit fields and into plain fields for the dialog-picked
 * values, then redraws three summary labels from those fields through updateUI after every pick.
 * Departments are fetched on the first tap of the department label and kept in schoolDeptList for
 * later taps. On confirm the nickname length is checked and every field is posted in one request;
 * a successful answer replaces the stored user both locally and in UserManager before the screen
 * closes.
 */
package com.mibevio.ajd.act.activity.user.editinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.user.register.EntDepMajDialog;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.SchoolDept;
import com.mibevio.ajd.model.SchoolMajor;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the signed-in student's, teacher's or graduate's profile: nickname, intro, love state,
 * whether the real name can be searched, department and major (with the enrolment year for
 * students), hometown, hobby and constellation. They go out together through the 10-field
 * user/UserUpdate; the User the server answers is stored and the screen closes with RESULT_OK, so
 * the person page reloads.
 */
public class EditInfoUserActivity extends ParentActivity {

    private static final String[] LOVE_STATES = {"单身", "恋爱中", "保密"};
    private static final String[] CONSTELS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    ActionBarLayout actionbar;
    EditText etNick, etIntro, etHometown, etHobby;
    TextView tvLoveState, tvDepMaj, tvConstel;
    CheckBox cbNameVisiable;

    /**
     * The signed-in user; isTeacher() decides whether the enrolment year is shown and changed.
     */
    User personData;

    // The values picked in dialogs; they start from the stored profile.
    String loveState;
    String constel;
    /**
     * Null when no department or major has been set; onConfirmClick sends 0L in that case.
     */
    Long depId;
    Long majId;
    String depName;
    String majName;
    /**
     * Shown with 级 appended, e.g. "2015" becomes "2015级".
     */
    String enterYear;

    /**
     * Empty means nothing has been fetched yet, or the last fetch returned no departments, so a
     * tap fetches again.
     */
    List<SchoolDept> schoolDeptList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personData = UserManager.getSelf();
        setContentView(R.layout.act_editinfo_user);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        etNick = (EditText) findViewById(R.id.etNick);
        etIntro = (EditText) findViewById(R.id.etIntro);
        etHometown = (EditText) findViewById(R.id.etHometown);
        etHobby = (EditText) findViewById(R.id.etHobby);
        tvLoveState = (TextView) findViewById(R.id.tvLoveState);
        tvDepMaj = (TextView) findViewById(R.id.tvDepMaj);
        tvConstel = (TextView) findViewById(R.id.tvConstel);
        cbNameVisiable = (CheckBox) findViewById(R.id.cbNameVisiable);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("修改个人资料");
        actionbar.addOperateButton(R.drawable.icon_actionbar_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        }, false);

        etNick.setText(personData.getNickName());
        etIntro.setText(personData.getIntro());
        etHometown.setText(personData.getHometown());
        etHobby.setText(personData.getHobby());
        // A null flag counts as unchecked.
        cbNameVisiable.setChecked(Boolean.TRUE.equals(personData.getNameVisiable()));
        loveState = personData.getLoveState();
        constel = personData.getConstel();
        depId = personData.getDepId();
        majId = personData.getMajId();
        depName = personData.getDepName();
        majName = personData.getMajName();
        enterYear = personData.getEnrDate();

        tvLoveState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EditInfoUserActivity.this).setTitle("情感状态")
                        .setItems(LOVE_STATES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped row, e.g. 1 picks "恋爱中".
                                loveState = LOVE_STATES[which];
                                updateUI();
                            }
                        }).create().show();
            }
        });
        tvConstel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EditInfoUserActivity.this).setTitle("星座")
                        .setItems(CONSTELS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                constel = CONSTELS[which];
                                updateUI();
                            }
                        }).create().show();
            }
        });
        tvDepMaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schoolDeptList.size() == 0) {
                    runGetDepInfo();
                } else {
                    showDepChooseDialog();
                }
            }
        });
        // First draw, from the stored values.
        updateUI();
    }

    void updateUI() {
        tvLoveState.setText(StringUtil.isBlank(loveState) ? "情感状态未填" : loveState);
        tvConstel.setText(StringUtil.isBlank(constel) ? "星座未填" : constel);
        // Each blank part gets its own placeholder; a student with depName "计算机学院", a blank major
        // and enterYear "2015" sees "2015级 计算机学院 / 专业未填".
        String depMaj = (StringUtil.isBlank(depName) ? "院系未填" : depName)
                + " / " + (StringUtil.isBlank(majName) ? "专业未填" : majName);
        if (!personData.isTeacher()) {
            depMaj = (StringUtil.isBlank(enterYear) ? "年级未填" : enterYear + "级") + " " + depMaj;
        }
        tvDepMaj.setText(depMaj);
    }

    /**
     * Fetches the departments for the user's type, then opens the picker.
     */
    void runGetDepInfo() {
        showLoading("正在获取院系信息");
        // The department list depends on the user type, so it is requested with personData's type.
        Network.post(RequestFactoryGeneral.SchoolDeptGet(personData.getUserType()), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String tip) {
                stopLoading();
            }

            @Override
            public void onSuccess(Response response, String tip) {
                // Cleared first so a repeated fetch does not add the same departments twice.
                schoolDeptList.clear();
                schoolDeptList.addAll(JsonUtil.string2List(response.getDataString(), SchoolDept.class));
                // With an empty answer the list stays empty, and the next tap fetches again.
                if (schoolDeptList.size() > 0) {
                    showDepChooseDialog();
                } else {
                    showToast("没有可选的院系");
                }
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "院系信息获取失败");
            }
        });
    }

    void showDepChooseDialog() {
        EntDepMajDialog dialog = new EntDepMajDialog(this);
        boolean teacher = personData.isTeacher();
        // The second argument is true only for non-teachers, and it goes together with the student
        // title that asks for the enrolment year.
        dialog.init(teacher ? "请选择机构部门" : "请选择入学年份和学院专业", !teacher, schoolDeptList,
                new EntDepMajDialog.OnConfirmClick() {
                    @Override
                    public void onclick(int year, SchoolDept dept, SchoolMajor major) {
                        // The picked ids and names are kept in fields and sent only on confirm.
                        depId = dept.getDeptId();
                        depName = dept.getFullName();
                        majId = major.getMajorId();
                        majName = major.getName();
                        // Teachers have no enrolment year; theirs stays as stored.
                        if (!personData.isTeacher()) {
                            enterYear = year + "";
                        }
                        updateUI();
                    }
                });
        dialog.show();
    }

    void onConfirmClick() {
        String nick = etNick.getText().toString();
        // Length is counted by StringLengthExceptSpaceLine and must lie within 3 to 12 inclusive:
        // 2 is too short, 13 too long.
        if (StringUtil.StringLengthExceptSpaceLine(nick) < 3) {
            showToast("昵称太短");
            return;
        }
        if (StringUtil.StringLengthExceptSpaceLine(nick) > 12) {
            showToast("昵称太长");
            return;
        }
        // Other fields are not checked; love state, constellation and year may still be null if
        // the profile never had them.
        showLoading("正在修改信息");
        // The argument order follows UserUpdate: nick, intro, love state, name flag (1 checked, 0
        // not), department, major, hometown, hobby, year, constellation.
        Network.post(RequestFactoryUser.UserUpdate(nick, etIntro.getText().toString(), loveState,
                cbNameVisiable.isChecked() ? 1 : 0, depId == null ? 0L : depId, majId == null ? 0L : majId,
                etHometown.getText().toString(), etHobby.getText().toString(), enterYear, constel),
                new Handler(), new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        stopLoading();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        showToast(tip, "修改失败");
                    }

                    @Override
                    public void onSuccess(Response response, String tip) {
                        showToast(tip, "修改成功");
                        // A new User is given as the default value for Json2T.
                        User user = JsonUtil.Json2T(response.getDataString(), User.class, new User());
                        // The answer is saved in the database and also set on the in-memory user,
                        // so other screens read the new profile.
                        DbUser.getInstance().saveUser(user);
                        UserManager.getSelf().setUser(user);
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
