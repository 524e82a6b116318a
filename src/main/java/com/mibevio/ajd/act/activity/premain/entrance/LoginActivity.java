/*
 * The login screen's injected fields feed the presenter, which checks input, calls the server and
 * asks back for navigation through IView. Register and forgot-password both start RegisterActivity
 * for a result under the same request code. A RESULT_OK return from either one refills the fields
 * from UserManager's saved account and password and logs in at once. The agreement link opens a
 * web page in WebAcitivity.
 */
package com.mibevio.ajd.act.activity.premain.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.user.register.RegisterActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登陆页
 */
public class LoginActivity extends ParentActivity implements IView, View.OnClickListener {
    /**
     * Both the register flow and the forgot-password flow use this request code, so
     * onActivityResult treats their results the same way.
     */
    public static final int GOTO_REGISTER = 1;
    @ViewInject(R.id.etAccount)
    private EditText etAccount;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;
    @ViewInject(R.id.btLogin)
    private Button btLogin;
    @ViewInject(R.id.tvForget)
    private TextView tvForget;
    @ViewInject(R.id.tvRegister)
    private TextView tvRegister;
    Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_entrance);

        // Injection must follow setContentView, since the annotated fields are looked up in that
        // layout; the same call wires the @OnClick method.
        ViewUtils.inject(this);
        presenter = new Presenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*从一面返回回来的时候自动填写号码*/
        if (requestCode == GOTO_REGISTER && resultCode == RESULT_OK) {
            fillEditText(UserManager.loadFunId(), UserManager.loadPassword());
            // The refilled account goes through the same uppercasing as a button press before
            // login.
            presenter.onLoginClick(etAccount.getText().toString().toUpperCase(), etPassword.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.btLogin, R.id.tvForget, R.id.tvRegister, R.id.xieyi})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:

                // Account text is uppercased, so "ab12" is sent as "AB12"; the password is passed
                // as typed.
                presenter.onLoginClick(etAccount.getText().toString().toUpperCase(), etPassword.getText().toString());

                break;
            case R.id.tvForget:
                gotoForget();
                break;
            case R.id.tvRegister:
                gotoRegister();
                break;
            case R.id.xieyi:
                Intent it = new Intent(LoginActivity.this, WebAcitivity.class);
                // The page address goes in the startUrl extra for the web activity.
                it.putExtra("startUrl", "http://1.agreement-host.example/agreement.html");
                startActivity(it);
                break;

        }

    }

    @Override
    public void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen so that Back from main does not return here.
        finish();
    }

    @Override
    public void gotoRegister() {
        Intent intent = RegisterActivity.createRegisterIntent(this);
        startActivityForResult(intent, GOTO_REGISTER);
    }

    @Override
    public void gotoForget() {
        Intent intent = RegisterActivity.createFindPassIntent(this);
        startActivityForResult(intent, GOTO_REGISTER);
    }


    @Override
    public void fillEditText(String account, String password) {
        etAccount.setText(account);
        etPassword.setText(password);
    }

}
