/*
 * Screen for binding a phone number and email to the account. It prefills both fields from saved
 * values and rechecks a field each time its text changes. The submit button is enabled only while
 * both fields are valid. Pressing it passes both values to the presenter, which sends the request
 * and closes the screen on success.
 */
package com.mibevio.ajd.act.activity.assist.bindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.listener.SimpleTextMatcher;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.StringUtil;

public class BindPhoneActivity extends ParentActivity implements IView{

    EditText etPhone;
    EditText etMail;
    Button   btSubmit;


    ActionBarLayout actionBarLayout;
    Presenter presenter;

    /**
     * Validity is cached per field, so a text change rechecks only the field that changed and
     * updateUI combines the two flags.
     */
    boolean emaillValid;
    boolean phoneValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter=new Presenter(this);
        setContentView(R.layout.act_bindphone);
        etPhone=(EditText)findViewById(R.id.etPhone);
        etMail=(EditText)findViewById(R.id.etMail);
        btSubmit=(Button)findViewById(R.id.btLogin);

        actionBarLayout=(ActionBarLayout)findViewById(R.id.actionbar);
        actionBarLayout.setTittle("绑定邮箱/手机号");
        actionBarLayout.setHomeBtnAsBack(this);
        etMail.setText(SpUtil.loadString(SpKey.MAIL));
        etPhone.setText(UserManager.getSelf().getPhoneNumber());
        // Initial validity is computed from the prefilled text before the listeners attach, so a
        // saved valid pair enables the button at once.
        emaillValid=checkEmailValid();
        phoneValid=checkPhoneValid();
        updateUI();

        etMail.addTextChangedListener(SimpleTextMatcher.create(new SimpleTextMatcher.TextChange() {
            @Override
            public void onTextChange(CharSequence s, int cursor) {
                emaillValid = checkEmailValid();
                updateUI();
            }
        }));
        etPhone.addTextChangedListener(SimpleTextMatcher.create(new SimpleTextMatcher.TextChange() {
            @Override
            public void onTextChange(CharSequence s, int cursor) {
                phoneValid=checkPhoneValid();
                updateUI();
            }
        }));
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.BindPhone(etPhone.getText().toString(), etMail.getText().toString());
            }
        });


    }

    @Override
    public void updateUI(){
        if(emaillValid&&phoneValid){
            btSubmit.setEnabled(true);
        }else{
            btSubmit.setEnabled(false);
        }


    }

    boolean checkEmailValid(){
        return etMail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+") && etMail.getText().toString().length()>0;
    }

    boolean checkPhoneValid(){
        // The phone field is only checked for non-blank text; no format rule applies.
        return StringUtil.isNotBlank(etPhone.getText().toString());
    }
}
