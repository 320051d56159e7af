/*
 * Receives every WeChat callback, turns it into an app broadcast and closes at once. Login
 * responses are forwarded only when successful, together with their state and code. All other
 * responses are treated as share results and mapped to success, cancel or fail.
 */
package qsbk.app.remix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import qsbk.app.remix.ui.login.BaseBindActivity;
import qsbk.app.remix.ui.share.ShareActivity;

/**
 * WeChat answers here: a login code is broadcast to the login screen (WxLoginReceiver), a share
 * result to the share screen (ShareResultReceiver).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // An intent the WeChat SDK cannot handle has nothing to deliver, so the activity closes.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // A login that fails or is cancelled sends no broadcast, so the login screen never
            // receives a code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                Intent intent = new Intent(BaseBindActivity.WX_LOGIN_STATE);
                intent.putExtra("state", auth.state);
                intent.putExtra("code", auth.code);
                sendBroadcast(intent);
            }
        } else {
            // ERR_USER_CANCEL becomes "cancel", and any other code that is not OK becomes "fail".
            String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail";
            sendBroadcast(new Intent(ShareActivity.WX_STATE).putExtra("share_result", result));
        }
        // The activity closes after every response, whatever its kind.
        finish();
    }
}
