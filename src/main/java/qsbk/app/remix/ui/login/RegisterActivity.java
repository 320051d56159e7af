/*
 * Phone screen that serves both account signup and password reset, chosen by the "from" extra.
 * initView binds the views and routes their clicks to onClick; initData reads the extras, adapts
 * the layout for the reset flow and attaches the text watchers and focus listeners. Getting a code
 * validates the phone and sends a request whose GetCodeCallback starts a 60-second
 * CodeCountDownTimer. Submitting validates phone, password and code and posts to the signup or
 * retrieve endpoint through RegisterCallback, which stores the account and closes the screen. Each
 * request shows a saving dialog that its callback hides when the request finishes.
 */
package qsbk.app.remix.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.ImageUtils;
import app.core.util.KeyboardUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.receiver.PushHelper;
import app.remix.util.AppHelper;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Not private, because CodeCountDownTimer rewrites this label's text, color and enabled state.
     */
    TextView mGetCodeTV;
    private Button mRegisterBTN;
    private TextView mUserProtocolTV;
    EditText mPhoneET;
    EditText mPwdET;
    EditText mCodeET;
    ImageView mClearPhoneIV;
    ImageView mClearPwdIV;
    ImageView mClearCodeIV;
    private String from;//用来区分忘记密码和注册

    /**
     * Returns the raw text with no trimming, so checkPhone still sees any spaces the user typed.
     */
    public String getPhone() {
        return mPhoneET.getText().toString();
    }

    public String getPwd() {
        return mPwdET.getText().toString();
    }

    public String getCode() {
        return mCodeET.getText().toString();
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.addSupportForTransparentStatusBarMargin(findViewById(R.id.layout_root));
        // The window background is made transparent, and Slidr attaches swipe-to-dismiss using the
        // shared config from AppHelper.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Slidr.attach(this,AppHelper.getSlidrConfig());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // initData reads these fields, so they must be bound before it runs.
        setUp();
        mGetCodeTV = (TextView) findViewById(R.id.tv_get_code);
        mRegisterBTN = (Button) findViewById(R.id.btn_register);
        mUserProtocolTV = (TextView) findViewById(R.id.tv_user_protocol);
        mPhoneET = (EditText) findViewById(R.id.et_phone);
        mPwdET = (EditText) findViewById(R.id.et_pwd);
        mCodeET = (EditText) findViewById(R.id.et_id_code);
        mClearPhoneIV = (ImageView) findViewById(R.id.iv_clear_phone);
        mClearPwdIV = (ImageView) findViewById(R.id.iv_clear_pwd);
        mClearCodeIV = (ImageView) findViewById(R.id.iv_clear_id_code);

        mGetCodeTV.setOnClickListener(this);
        mRegisterBTN.setOnClickListener(this);
        mUserProtocolTV.setOnClickListener(this);
        mClearPhoneIV.setOnClickListener(this);
        mClearPwdIV.setOnClickListener(this);
        mClearCodeIV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // If the extras are absent, from stays null, which isFromForgetPwd treats as signup.
        if (intent != null) {
            from = intent.getStringExtra("from");
            mPhoneET.setText(intent.getStringExtra("phone"));
        }
        // Reset mode hides the rl_password_root and protocol_root groups, relabels the submit
        // button and gives the password field a new-password hint.
        if (isFromForgetPwd()) {
            setTitle(getResources().getString(R.string.retrieve_password));
            findViewById(R.id.rl_password_root).setVisibility(View.GONE);
            findViewById(R.id.protocol_root).setVisibility(View.GONE);
            mRegisterBTN.setText(getResources().getString(R.string.reset));
            mPwdET.setHint(getResources().getString(R.string.login_new_pwd));
        } else {
            setTitle(getResources().getString(R.string.sign_up));
        }

        //用户协议Text 下划线
        mUserProtocolTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUserProtocolTV.getPaint().setAntiAlias(true);//抗锯齿

        // 手机输入框处理逻辑
        mPhoneET.addTextChangedListener(new PhoneTextWatcher(this));
        mPhoneET.setOnFocusChangeListener(new RegisterPhoneFocusListener(this));

        // 密码输入框的处理逻辑
        mPwdET.addTextChangedListener(new PwdTextWatcher(this));
        mPwdET.setOnFocusChangeListener(new RegisterPwdFocusListener(this));

        // 验证码输入框的处理逻辑
        mCodeET.addTextChangedListener(new CodeTextWatcher(this));
        mCodeET.setOnFocusChangeListener(new RegisterCodeFocusListener(this));

        // Sets the starting state of both buttons; this matters when the phone extra has already
        // filled the phone field.
        setCommitBtnEnable();
        setGetCodeBtnEnable();
    }

    /**
     * True only when the "from" extra equals "forgetPwd"; null or any other value means signup.
     * GetCodeCallback and RegisterCallback also call this to choose the code source and the
     * success message.
     */
    protected boolean isFromForgetPwd() {
        return "forgetPwd".equals(from);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // The code field is cleared and focused before the request, so the user types the
                // new code into an empty field.
                if (checkPhone()) {
                    mCodeET.setText("");
                    mCodeET.requestFocus();
                    requestCode();
                }
                break;
            case R.id.btn_register:
                // The checks run left to right and && stops at the first failure, so each tap
                // shows at most one snackbar.
                if (checkPhone() && checkPwd() && checkCode()) {
                    requestRegister();
                }
                break;
            case R.id.iv_clear_phone:
                mPhoneET.setText("");
                break;
            case R.id.iv_clear_pwd:
                mPwdET.setText("");
                break;
            case R.id.iv_clear_id_code:
                mCodeET.setText("");
                break;
            case R.id.tv_user_protocol:
                AppHelper.toOpenLocalWeb(getActivity(), "http://web.videolive.example/policy.html", getString(R.string.user_rules));
                break;
            default:
                break;
        }
        // Runs after every click, the clear icons included, so the soft keyboard closes whichever
        // view was tapped.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Accepts only an 11-character string of digits. The checks run in order and the first problem
     * picks the message: for example, "1380013800" (10 digits) fails the length check, while
     * "1380013800a" passes the length check but fails the digit check.
     */
    private boolean checkPhone() {
        boolean result = false;
        String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            showSnackbar(getString(R.string.no_mobile));
        } else if (phone.contains(" ")) {
            showSnackbar(getString(R.string.phone_no_space));
        } else if (phone.length() != 11) {
            showSnackbar(getString(R.string.error_mobile_number));
        } else if (!TextUtils.isDigitsOnly(phone)) {
            showSnackbar(getString(R.string.login_phone_number_format_not_right));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Accepts lengths from 6 to 20 inclusive; 5 or 21 characters both get the same error message.
     */
    private boolean checkPwd() {
        boolean result = false;
        String pwd = getPwd();
        if (TextUtils.isEmpty(pwd)) {
            showSnackbar(getString(R.string.no_password));
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            showSnackbar(getString(R.string.error_password));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Accepts exactly 6 characters without spaces. Unlike checkPhone it does not require digits,
     * so "abc123" passes.
     */
    private boolean checkCode() {
        boolean result = false;
        String code = getCode();
        if (TextUtils.isEmpty(code)) {
            showSnackbar(getString(R.string.no_code));
        } else if (code.contains(" ")) {
            showSnackbar(getString(R.string.code_no_space));
        } else if (code.length() != 6) {
            showSnackbar(getString(R.string.error_code));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The dialog is shown after the request is handed to HttpClient; GetCodeCallback.onFinished
     * hides it by posting to mHandler.
     */
    private void requestCode() {
        String phone = getPhone();
        HttpClient.getInstance().get("https://api.videolive.example/v1/user/phone/getcode",
                new GetCodeCallback(this, phone), "get_check_code", true);
        showSavingDialog(getString(R.string.requesting_code));
    }



    /**
     * Only the endpoint and the dialog text depend on the mode; RegisterCallback builds the same
     * parameters for both.
     */
    private void requestRegister() {
        String phone = getPhone();
        String code = getCode();
        String pwd = getPwd();
        String url;
        url = isFromForgetPwd() ? "https://api.videolive.example/v1/user/phone/retrieve"
                : "https://api.videolive.example/v1/user/phone/signup";
        HttpClient.getInstance().post(url, new RegisterCallback(this, phone, pwd, code), "register", true);
        if (isFromForgetPwd()) {
            showSavingDialog(getString(R.string.setting_new_password_ing));
        } else {
            showSavingDialog(getString(R.string.signup_ing));
        }
    }

    /**
     * Called from GetCodeCallback.onSuccess. The label stays disabled for the 60000 ms countdown,
     * which ticks every 1000 ms, until CodeCountDownTimer.onFinish enables it again.
     */
    final void startCountDown() {
        mGetCodeTV.setEnabled(false);

        mGetCodeTV.setText(getString(R.string.reget_code));
        mGetCodeTV.setTextColor(getResources().getColor(R.color.white));
        CountDownTimer mCountDownTimer = new CodeCountDownTimer(this, 60000, 1000);
        mCountDownTimer.start();
    }

    /**
     * Enables the get-code label as soon as the phone field holds any text, whatever its format;
     * checkPhone checks the format on click.
     */
    public void setGetCodeBtnEnable() {
        boolean isEnable = mPhoneET.length() > 0;
        mGetCodeTV.setEnabled(isEnable);
        if (!isEnable) {
            mGetCodeTV.setTextColor(getResources().getColor(R.color.common_color19));
        } else {
            mGetCodeTV.setTextColor(getResources().getColor(R.color.common_color_9));
        }
    }

    /**
     * Enabled only when all three fields are non-empty; while disabled, the button is dimmed to
     * 30% opacity.
     */
    public void setCommitBtnEnable() {
        boolean isEnable = mPhoneET.length() > 0 && mPwdET.length() > 0 && mCodeET.length() > 0;
        mRegisterBTN.setEnabled(isEnable);
        if (!isEnable) {
            mRegisterBTN.setAlpha(0.3f);
        } else {
            mRegisterBTN.setAlpha(1f);
        }
    }

    /**
     * Clears the name before passing the user on, so InfoCompleteActivity receives an empty name.
     */
    final void toInfoComplete(User user) {
        user.name = "";
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, InfoCompleteActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * Called by RegisterCallback after the account and token are stored.
     */
    protected void toPushUserBind() {
        PushHelper.toBindPush(true);
    }
}
