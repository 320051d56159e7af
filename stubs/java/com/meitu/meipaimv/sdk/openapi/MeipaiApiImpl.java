// Stand-in for the Meipai SDK's API (outside code, not served). Meipai counts as installed only
// when the package manager knows com.meitu.meipaimv; nothing is sent: a share answers "cancelled"
// (-2) to the handler the app gave handleIntent, on the main thread.
package com.meitu.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.meitu.meipaimv.sdk.modelbase.BaseResponse;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public class MeipaiApiImpl {
    private final Context context;
    private IMeipaiAPIEventHandler handler;
    private IErrrorCallback errorCallback;

    MeipaiApiImpl(Context context) {
        this.context = context;
    }

    public boolean isMeipaiAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.meitu.meipaimv", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isMeipaiAppSupportAPI() {
        return isMeipaiAppInstalled();
    }

    public boolean handleIntent(Intent intent, IMeipaiAPIEventHandler handler) {
        this.handler = handler;
        return false;
    }

    public void setIErrorCallbackInterface(IErrrorCallback callback) {
        this.errorCallback = callback;
    }

    public boolean sendRequest(Activity activity, MeipaiSendMessageRequest request) {
        final IMeipaiAPIEventHandler h = handler;
        if (h != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    BaseResponse response = new BaseResponse();
                    response.errCode = -2;
                    h.onResponse(response);
                }
            });
        }
        return true;
    }
}
