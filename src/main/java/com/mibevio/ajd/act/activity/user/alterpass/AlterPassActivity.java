package com.mibevio.ajd.act.activity.user.alterpass;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;

/**
 * Changes the signed-in user's password: the old one, the new one, confirm. The presenter checks
 * the old password with a login and closes the screen once the new one is saved.
 */
public class AlterPassActivity extends ParentActivity implements IView {

    ActionBarLayout actionbar;
    EditText etOldPass;
    EditText etNewPass;
    Button btConfirm;

    Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alterpass);
        presenter = new Presenter(this);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        etOldPass = (EditText) findViewById(R.id.etOldPass);
        etNewPass = (EditText) findViewById(R.id.etNewPass);
        btConfirm = (Button) findViewById(R.id.btConfirm);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("修改密码");

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onConfirmClick(etOldPass.getText().toString(), etNewPass.getText().toString());
            }
        });
    }
}
