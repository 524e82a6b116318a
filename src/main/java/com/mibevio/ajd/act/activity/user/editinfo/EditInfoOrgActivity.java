/*
 * Lets the signed-in user edit the organization nickname and intro. onCreate fills both fields
 * from UserManager.getSelf and adds a confirm button to the action bar. Confirming checks the
 * nickname length and posts a UserUpdate. On success it stores the returned user both in DbUser
 * and as the in-memory self user, then finishes with RESULT_OK.
 */
package com.mibevio.ajd.act.activity.user.editinfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

public class EditInfoOrgActivity extends ParentActivity {

    ActionBarLayout actionbar;
    EditText etNick, etIntro;
    User personData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personData = UserManager.getSelf();
        setContentView(R.layout.act_editinfo_org);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        etNick = (EditText) findViewById(R.id.etNick);
        etIntro = (EditText) findViewById(R.id.etIntro);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("修改组织资料");
        actionbar.addOperateButton(R.drawable.icon_actionbar_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = etNick.getText().toString();
                // If StringUtil.StringLengthExceptSpaceLine gives less than 3 for the nickname, a
                // toast is shown and nothing is sent.
                if (StringUtil.StringLengthExceptSpaceLine(nick) < 3) {
                    DoUtil.showToast(EditInfoOrgActivity.this, "昵称太短");
                } else {
                    showLoading("正在修改信息");
                    // Only the nickname and intro come from the form; every other argument is a
                    // fixed value.
                    Network.post(RequestFactoryUser.UserUpdate(etNick.getText().toString(), etIntro.getText().toString(),"", 1, 0l, 0l,"","","",""), new Handler(), new com.mibevio.ajd.network.Callback() {
                        @Override
                        public void onCommon(Response response, String tip) {
                            stopLoading();
                            showToast(tip);
                        }

                        @Override
                        public void onError(Response response, String tip) {
                        }

                        @Override
                        public void onSuccess(Response response, String tip) {
                            // The response data is parsed twice into separate User objects, one
                            // for the database and one for the in-memory self user.
                            DbUser.getInstance().saveUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                            UserManager.getSelf().setUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                            finish(RESULT_OK);
                        }
                    });
                }
            }
        },false);

        // The fields are filled from the user read at the start of onCreate.
        etNick.setText(personData.getNickName());
        etIntro.setText(personData.getIntro());

    }


}
