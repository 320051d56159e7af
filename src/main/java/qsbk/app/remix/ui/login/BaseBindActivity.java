/*
 * Drives third-party sign-in for the login screens. Each loginBy method starts an SDK flow. QQ and
 * Weibo results come back through onActivityResult, and WeChat results come back through a
 * broadcast receiver. For WeChat, the receiver gets an auth code, and getWXToken turns it into an
 * access token in a background task. The shared fields are written during these flows and read by
 * subclasses when requestBind runs.
 */
package qsbk.app.remix.ui.login;

import android.content.Intent;
import android.content.IntentFilter;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.remix.R;

/**
 * Gets a token from QQ, Weibo or WeChat; the listeners fill openid/token/sns/type/expires and
 * call requestBind with the sns flag (1 WeChat, 2 Weibo, 3 QQ).
 */
public abstract class BaseBindActivity extends BaseActivity {
    /**
     * Action and state of the broadcast the WeChat entry activity sends with the auth code.
     */
    public static final String WX_LOGIN_STATE = "remix_login";

    String openid;
    String token;
    String sns;
    String type;
    String nickname;
    long expires;

    /**
     * These stay null until the matching login starts, and they are kept so that onActivityResult
     * can hand the SDK result back.
     */
    private SsoHandler mSsoHandler;
    private QQLoginListener mQQLoginListener;
    private WxLoginReceiver mWxLoginReceiver;

    abstract void requestBind(int flag);

    final void loginByQQ() {
        mQQLoginListener = new QQLoginListener(this);
        // The listener is stored before login starts because the QQ result arrives later through
        // onActivityResult.
        Tencent.createInstance("YOUR_QQ_APP_ID", this).login(this, "all", mQQLoginListener);
    }

    final void loginBySina() {
        mSsoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://api.media-share.example/v1/user/signup", ""));
        mSsoHandler.authorize(new SinaAuthListener(this));
    }

    final void loginByWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed the request cannot be sent, so the user only sees a
        // snackbar and no receiver is registered.
        if (!api.isWXAppInstalled()) {
            showSnackbar(getString(R.string.login_wechat_not_installed));
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The receiver is registered once per activity, so repeated taps don't stack receivers; it
        // stays registered until onDestroy.
        if (mWxLoginReceiver == null) {
            mWxLoginReceiver = new WxLoginReceiver(this);
            registerReceiver(mWxLoginReceiver, new IntentFilter(WX_LOGIN_STATE));
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state goes to WeChat and comes back in the response, and the entry activity forwards
        // it along with the code.
        req.state = WX_LOGIN_STATE;
        api.sendReq(req);
    }

    void getWXToken(String state, String code) {
        // When the qsbk.server system property is set, it replaces the default WeChat host; the
        // path and query stay the same.
        String server = System.getProperty("qsbk.server");
        String url = (server != null ? server : "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        new WXTokenTask(this, url).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each SDK is handed the result only if its own flow was started from this activity.
        if (mQQLoginListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only if a WeChat login created it, because it is registered
        // lazily.
        if (mWxLoginReceiver != null) {
            unregisterReceiver(mWxLoginReceiver);
        }
        super.onDestroy();
    }
}
