/*
 * Phone login screen. The user types a number and a password, and each field has a clear icon.
 * Login posts both to the phone login endpoint after checking that neither is empty. Register and
 * forgot password both open RegisterActivity with the same request code; forgot password also
 * passes the typed phone as an extra. An OK result from there finishes this screen with OK, which
 * passes success up to whoever opened it.
 */
package qsbk.app.remix.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.KeyboardUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.receiver.PushHelper;

/**
 * Login with phone number and password; also leads to sign-up and password reset
 * (RegisterActivity).
 */
public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_REGISTER = 1;

    EditText mPhoneET;
    EditText mPwdET;
    ImageView mClearPhoneIV;
    ImageView mClearPwdIV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.login_phone));
        mPhoneET = (EditText) findViewById(R.id.et_phone);
        mPwdET = (EditText) findViewById(R.id.et_pwd);
        mClearPhoneIV = (ImageView) findViewById(R.id.iv_clear_phone);
        mClearPwdIV = (ImageView) findViewById(R.id.iv_clear_pwd);

        mClearPhoneIV.setOnClickListener(this);
        mClearPwdIV.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each field gets its own focus listener that holds this activity.
        mPhoneET.setOnFocusChangeListener(new PhoneFocusListener(this));
        mPwdET.setOnFocusChangeListener(new PwdFocusListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                mPhoneET.setText("");
                break;
            case R.id.iv_clear_pwd:
                mPwdET.setText("");
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, RegisterActivity.class);
                // The from extra marks the password reset path; the typed phone is passed
                // untrimmed and may be empty.
                intent.putExtra("from", "forgetPwd");
                intent.putExtra("phone", mPhoneET.getText().toString());
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
        }
        // Runs after every click, including clicks that open another screen or only clear a field,
        // so the keyboard is closed whatever was tapped.
        KeyboardUtils.hideSoftInput(this);
    }

    private void login() {
        // The phone is trimmed but the password is not, so spaces in a password are kept and count
        // as input: a password of " " passes the check.
        String phone = mPhoneET.getText().toString().trim();
        String pwd = mPwdET.getText().toString();
        // The checks run in order, phone before password, so only the first problem is shown.
        if (TextUtils.isEmpty(phone)) {
            showSnackbar(getString(R.string.login_phone_number_not_blank));
        } else if (TextUtils.isEmpty(pwd)) {
            showSnackbar(getString(R.string.login_password_require));
        } else {
            // The dialog opens before the post is queued; the callback receives this activity
            // together with phone and password.
            showSavingDialog(R.string.login_ing);
            HttpClient.getInstance().post("https://api.videolive.example/v1/user/phone/login", new PhoneLoginCallback(this, phone, pwd), "login", true);
        }
    }

    final void toPushUserBind() {
        PushHelper.toBindPush(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // signing up or resetting the password also logs in
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
