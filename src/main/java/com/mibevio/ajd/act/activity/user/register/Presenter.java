/*
 * Drives a two-step account flow for a screen that either registers a new user or resets a
 * password, chosen by the "type" intent extra. The first step loads school systems and
 * departments, fetches a captcha when the selected system needs one, and checks the user's school
 * ID and password against that system. A successful check stores the returned name and sex and
 * moves stageType to STAGE_CHECKED, which the view reads to show the second step. The second step
 * either creates the account, saves it locally and posts an optional referral, or updates the
 * password for the checked ID. Every network result is reported back through the IView callbacks.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.SchoolDept;
import com.mibevio.ajd.model.SchoolMajor;
import com.mibevio.ajd.model.SchoolSystem;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView>	{

    private static final String TAG = Presenter.class.getSimpleName();
    public static final int PURPOSE_REGISTER = 1;
    public static final int PURPOSE_FINDPASS = 2;

    public static final int STAGE_CHECKING 	= 1;
    public static final int STAGE_CHECKED 	= 2;

    /**
     * Filled by runGetSystemInfo and indexed by the position passed to onChooseSystem, so the
     * view's list and this list must stay in the same order.
     */
    public List<SchoolSystem> SystemList 	= new ArrayList<>();
    public List<SchoolDept> schoolDeptList 	= new ArrayList<>();

    /**
     * Set directly by the view; checkIdentify requires a department only when registering, and
     * Register dereferences both this and choosedMaj without a null check.
     */
    public SchoolDept choosedDep;
    public SchoolMajor choosedMaj;
    public int choosedYear;

    /**
     * Starts at STAGE_CHECKING and only ever moves to STAGE_CHECKED, after which updateUI lets the
     * view switch to the second page.
     */
    public int stageType;
    public int purposeType;
    public int userType;

    // 中间参数
    SchoolSystem currentSystem;
    /**
     * Stored from the form before the identity request is sent, so it is available to
     * ChangePassword even when the check ends in the code-2 error path.
     */
    String funId;
    String funPass;
    /**
     * Captcha session values from regetCaptcha that must be sent back with the identity request;
     * they stay null until a captcha has been fetched.
     */
    String cookie;
    String ext;

    String usrName;
    String usrSex;

    String captchaPath;

    /**
     * Set only after a successful identity check and used as the ID for the referral record.
     */
    private String etFunId;

    /**
     * Any missing or unknown "type" extra falls back to PURPOSE_REGISTER; userType is fixed at 1
     * and sent with every lookup and with the new account.
     */
    public Presenter(IView view, Intent it) {
        super(view);
        purposeType = it.getIntExtra("type", PURPOSE_REGISTER);
        userType = 1;
        stageType = STAGE_CHECKING;
    }


    public void runGetSystemInfo(final boolean showDialog) {
        // A fresh list is assigned before the request, and the callback clears and refills that
        // same list, so a view holding the old reference will not see the new entries.
        SystemList = new ArrayList<>();
        getView().showLoading("正在获取系统信息");
        Network.post(RequestFactoryGeneral.SchoolSystemGet(userType), new Handler(),
                new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                    }
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip);
                        List<SchoolSystem> schoolSystems = JsonUtil.string2List(
                                response.getDataString(), SchoolSystem.class);
                        SystemList.clear();
                        SystemList.addAll(schoolSystems);
                        Log.e(TAG,"presenter.SystemList.size()= "+SystemList.size());

                        if(showDialog){
                            getView().showSystemChooseDialog();
                        }else {
                            // Without the chooser dialog, a system is picked automatically only
                            // when exactly one exists; with zero or several, currentSystem stays
                            // as it was.
                            if(SystemList.size() == 1){
                                currentSystem = SystemList.get(0);
                                getView().updateUI();
                            }
                        }
                    }
                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "系统信息获取失败");
                    }
                }
        );
    }

    // 仅当选择了与当前不同的系统时才更新
    public void onChooseSystem(int position) {
        // Compares by reference, so choosing the entry that is already selected does nothing and
        // does not fetch a new captcha.
        if(currentSystem != SystemList.get(position)){
            currentSystem = SystemList.get(position);
            if (currentSystem.getNeedCaptcha() == 1) {//若需要验证码
                regetCaptcha();
            }
            getView().updateUI();
        }
    }

    public void runGetDepInfo(final boolean showDialog){
        schoolDeptList = new ArrayList<>();
        getView().showLoading("正在获取院系信息");
        Network.post(RequestFactoryGeneral.SchoolDeptGet(userType), new Handler(),
                new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                    }
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip);
                        List<SchoolDept> schoolDepts = JsonUtil.string2List(
                                response.getDataString(), SchoolDept.class);
                        schoolDeptList.clear();
                        schoolDeptList.addAll(schoolDepts);

                        if(showDialog){
                            getView().showDepChooseDialog();
                        }
                    }
                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "系统信息获取失败");
                    }
                }
        );
    }

    /**
     * Needs currentSystem to be set, since its system ID selects which captcha to request.
     */
    public void regetCaptcha(){
        getView().setCaptcha2LoadingMode();
        Network.post(RequestFactoryGeneral.CaptchaGet(currentSystem.getSystemId()), new Handler(),
                new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().showToast(tip);
                    }
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip);
                        // The cookie and ext pair ties the captcha image at path to the answer
                        // sent later in checkIdentify, so all three are replaced together.
                        cookie = response.getDataJobj().getString("cookie");
                        ext = response.getDataJobj().getString("ext");
                        captchaPath = response.getDataJobj().getString("path");
                        getView().setCaptchaImageUrl(captchaPath);
                    }
                    @Override
                    public void onError(Response response, String tip) {
                        getView().setCaptcha2FailMode();
                    }
                }
        );
    }

    // ########   第一个页面    #########

    public void checkIdentify(final String funId, final String funPass, final String captcha) {

        // Checks run in a fixed order and stop at the first failure, so the user sees one toast at
        // a time: system, department (register only), ID, password, then captcha.
        if(currentSystem == null){
            getView().showToast("你还没有选择系统呢");
            return;
        }

        if(purposeType == PURPOSE_REGISTER && choosedDep == null){
            getView().showToast("你还没有选择专业哟");
            return;
        }

        if (StringUtil.isBlank(funId)) {
            getView().showToast("你还没填学号呐⊙▽⊙。");
            return;
        }
        if (StringUtil.isBlank(funPass)) {
            getView().showToast("你还没填教务密码呐⊙▽⊙。");
            return;
        }
        // captcha.length() is evaluated only when the system needs a captcha, so a null captcha
        // reaches the request unchecked when it does not.
        if (currentSystem != null &&
                currentSystem.getNeedCaptcha() == 1 && captcha.length() == 0) {
            getView().showToast("你还没填验证码呐⊙▽⊙。");
            return;
        }

        this.funId = funId;
        this.funPass = funPass;

        getView().showLoading("正在检测你是否是安徽建筑大学师生");
        Network.post(RequestFactoryUser.IdentityGet(currentSystem.getSystemId(), funId, funPass, captcha, cookie, ext), new Handler(),
                new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                        getView().showToast(tip);
                    }
                    @Override
                    public void onSuccess(Response response, String tip) {
                        usrName = response.getDataJobj().getString("name");
                        usrSex = response.getDataJobj().getString("sex");
                        etFunId = funId;
                        stageType = STAGE_CHECKED;
                        getView().updateUI();
                    }
                    @Override
                    public void onError(Response response, String tip) {
                        // After a failed check a fresh captcha is fetched, if the system uses one,
                        // so the next attempt has current cookie and ext values.
                        if(purposeType == PURPOSE_REGISTER){
                            getView().showToast(tip);
                            if (currentSystem.getNeedCaptcha() == 1) {
                                regetCaptcha();
                            }
                        }else if(purposeType == PURPOSE_FINDPASS){
                            // When resetting a password, error code 2 still advances to the second
                            // page; name, sex and etFunId are not set on this path, but
                            // ChangePassword needs only funId.
                            if(response.getCode() == 2){
                                stageType = STAGE_CHECKED;
                                getView().updateUI();
                            }else{
                                if (currentSystem.getNeedCaptcha() == 1) {
                                    regetCaptcha();
                                }
                            }
                        }
                    }
                }
        );

    }

    // ##########    第二个页面   ##########
    public void Register(String acount, String password1, String password2,String tuijian) {
        // Lengths are counted after trimming and bounds are inclusive, so "  abc " (3) and a
        // 12-character name pass while 2 or 13 fail; the password follows the same rule with 6 to
        // 12.
        if(acount.trim().length() > 12 || acount.trim().length() < 3){
            getView().showToast("用户名必须是3-12个字");
        }else{
            if(password1.trim().length() < 6 || password1.trim().length() > 12){
                getView().showToast("密码必须大于6位小于12位");
            }else{
                if (!password1.equals(password2.toString())) {
                    getView().showToast("两次密码不一致");
                }else {
                    getView().showLoading("正在注册");
                    // Sends the untrimmed password1 together with the department, major, year and
                    // the name and sex returned by the identity check.
                    Network.post(RequestFactoryUser.UserAdd(choosedMaj.getMajorId(), choosedDep.getDeptId(),
                                    funId, usrName, password1, usrSex, userType,acount,choosedYear),
                            new Handler(), new Callback() {
                                @Override
                                public void onCommon(Response response, String tip) {
                                    getView().stopLoading();
                                    getView().showToast(tip);
                                }
                                @Override
                                public void onSuccess(Response response, String tip) {
                                    // The same response is parsed twice into separate User
                                    // objects, one saved through DbUser and one set on
                                    // UserManager, before the referral is sent and the screen
                                    // closes with RESULT_OK.
                                    Account.getInstance().setFunId(funId);
                                    UserManager.savePassword(password1);
                                    UserManager.saveFunId(funId);
                                    DbUser.getInstance().saveUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                                    UserManager.getSelf().setUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                                    sendTuijian(tuijian);
                                    getView().finish(Activity.RESULT_OK);
                                }
                                @Override
                                public void onError(Response response, String tip) {
                                }
                            });
                }
            }
        }
    }

    private void sendTuijian(String tuijian) {
        // A blank or whitespace-only referral is skipped; otherwise the trimmed value is posted,
        // and the outcome is only logged, so the flow never waits on or reports it.
        if (tuijian.trim().length() >=1){
            Network.post(RequestFactoryService.AddTicketRecord(
                    etFunId,"1","1",tuijian.trim()), new Handler(), new Callback() {
                @Override
                public void onCommon(Response response, String tip) {
                    Log.e("tipppp00",response.toString());
                }
                @Override
                public void onSuccess(Response response, String tip) {
                    Log.e("tipppp02",response.toString());
                }
                @Override
                public void onError(Response response, String tip) {
                    Log.e("tipppp01",response.toString());
                }
            });
        }
    }

    /**
     * Unlike Register, the length check here does not trim, so spaces count toward the 6 to 12
     * limit.
     */
    public void ChangePassword(String password1, String password2) {
        if(password1.length() < 6 || password1.length() > 12){
            getView().showToast("密码必须大于6位小于12位");
        }else{
            if (!password1.equals(password2.toString())) {
                getView().showToast("两次密码不一致");
            }else {
                getView().showLoading("正在修改");
                // password2 is sent, which the equality check above guarantees matches password1.
                Network.post(RequestFactoryUser.PasswordUpdate(funId,password2), new Handler(), new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        getView().stopLoading();
                        getView().showToast(tip);
                    }
                    @Override
                    public void onSuccess(Response response, String tip) {
                        // The new password and the checked ID are stored locally only after the
                        // server accepts the change; on error nothing is saved and the screen
                        // stays open.
                        UserManager.savePassword(password2);
                        UserManager.saveFunId(funId);
                        getView().finish(Activity.RESULT_OK);
                    }
                    @Override
                    public void onError(Response response, String tip) {

                    }
                });
            }
        }
    }
}
