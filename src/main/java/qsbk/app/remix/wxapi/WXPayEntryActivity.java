package qsbk.app.remix.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * WeChat pay answers here and are broadcast to the pay screen (PayResultReceiver).
 */
public class WXPayEntryActivity extends WXEntryActivity {
    /**
     * Replaces the base handling entirely, so pay answers never reach the login or share
     * receivers.
     */
    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("qsbk.app.pay.WXPAY_RESULT");
        intent.putExtra("errCode", resp.errCode);
        if (resp instanceof PayResp) {
            intent.putExtra("extData", ((PayResp) resp).extData);
        }
        sendBroadcast(intent);
        finish();
    }
}
