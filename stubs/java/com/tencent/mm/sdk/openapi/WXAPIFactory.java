// Stand-in for the WeChat SDK's factory (outside code, not served). Nothing leaves the machine:
// WeChat counts as installed only when the package manager knows com.tencent.mm, and a request
// then comes back to the app's own wxapi entry activity: a sign-in with a code made from this
// device's local identity, the rest answered "cancelled" (never paid).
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

        /**
         * Always true here; the WeChat SDK's registerApp returns false when no valid WeChat app is
         * installed.
         */
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        /**
         * Only the package's presence is checked; the WeChat SDK also checks its signature.
         */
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
            boolean auth = req.getType() == ConstantsAPI.COMMAND_SENDAUTH;
            bundle.putInt("wx_baseresp_errcode", auth ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            if (auth) {
                bundle.putString("wx_sendauth_resp_token", "wx-" + com.tencent.tauth.LocalIdentity.id(context));
            }
            bundle.putString("wx_baseresp_transaction", req.transaction);
            bundle.putString("wx_payresp_prepayid", bundle.getString("wx_payreq_prepayid"));
            bundle.putString("wx_payresp_extdata", bundle.getString("wx_payreq_extdata"));
            bundle.putString("wx_sendauth_resp_state", bundle.getString("wx_sendauth_req_state"));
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

        /**
         * Any extras with a known command type count as a response, and only onResp is called; the
         * WeChat SDK also checks that the intent came from WeChat and passes requests to onReq.
         */
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent != null ? intent.getExtras() : null;
            if (bundle == null || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (bundle.getInt("wx_command_type")) {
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
