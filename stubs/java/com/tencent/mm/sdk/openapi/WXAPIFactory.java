// Stand-in for the WeChat SDK's factory (outside code, not served). Nothing leaves the machine:
// WeChat counts as installed only when the package manager knows com.tencent.mm, and a request
// then comes back to the app's own wxapi entry activity answered "cancelled" (never paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context, appId);
    }

    static class LocalWXAPI implements IWXAPI {
        final Context context;
        String appId;

        LocalWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putInt("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
            bundle.putString("_wxapi_baseresp_transaction", req.transaction);
            bundle.putString("_wxapi_payresp_prepayid", bundle.getString("_wxapi_payreq_prepayid"));
            bundle.putString("_wxapi_payresp_extdata", bundle.getString("_wxapi_payreq_extdata"));
            bundle.putString("_wxapi_sendauth_resp_state", bundle.getString("_wxapi_sendauth_req_state"));
            String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent().setClassName(context, context.getPackageName() + entry).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent != null ? intent.getExtras() : null;
            if (bundle == null || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (bundle.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }
    }
}
