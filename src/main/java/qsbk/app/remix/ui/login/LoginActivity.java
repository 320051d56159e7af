/*
 * Login screen with four entry points. The three SNS buttons hand off to the inherited SDK flows,
 * which end in requestBind posting the token to the login endpoint. Phone login opens
 * MobileLoginActivity instead. The phone screen and the SNS sign-up screen are both started for
 * REQUEST_LOGIN, and an OK result from either one closes this screen with OK too.
 */
package qsbk.app.remix.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import qsbk.app.core.net.HttpClient;
import qsbk.app.remix.R;
import qsbk.app.remix.receiver.PushHelper;

/**
 * Login by WeChat, QQ, Weibo or phone. A new SNS user (-214) completes the profile in
 * SnsSignupActivity first.
 */
public class LoginActivity extends BaseBindActivity implements View.OnClickListener {
    /**
     * Shared by the phone login screen and the SNS sign-up screen, so one check in
     * onActivityResult covers both.
     */
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.login));
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weibo).setOnClickListener(this);
        findViewById(R.id.login_phone).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wechat:
                loginByWechat();
                break;
            case R.id.login_qq:
                loginByQQ();
                break;
            case R.id.login_weibo:
                loginBySina();
                break;
            case R.id.login_phone:
                startActivityForResult(new Intent(this, MobileLoginActivity.class), REQUEST_LOGIN);
                break;
        }
    }

    @Override
    void requestBind(int flag) {
        // Posted through mHandler rather than called directly, so the dialog is shown on the
        // handler's looper whichever thread calls requestBind.
        mHandler.post(new ShowSavingRunnable(this));
        HttpClient.getInstance().post("https://api.videolive.example/v1/user/login", new LoginCallback(this, flag), "login", true);
    }

    /**
     * The SNS account has no user yet: its profile is completed and signed up.
     */
    final void toInfoComplete(int flag) {
        // The SNS fields gathered by the bind flow are passed as extras, so the sign-up screen can
        // finish the account without running the SDK again.
        Intent intent = new Intent(this, SnsSignupActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("type", type);
        intent.putExtra("sns", sns);
        intent.putExtra("openid", openid);
        intent.putExtra("expires", expires);
        intent.putExtra("name", nickname);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    final void toPushUserBind() {
        PushHelper.toBindPush(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the QQ and Weibo SDKs receive their results before the REQUEST_LOGIN
        // check.
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from either sub-screen means the user is logged in, so the result is passed
        // up and this screen closes.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
