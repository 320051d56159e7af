package qsbk.app.remix.ui.login;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.EncryptUtil;
import app.core.util.RemixConfigManager;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class PhoneLoginCallback extends ApiCallback {
    final MobileLoginActivity activity;

    final String phone;

    final String pwd;

    PhoneLoginCallback(MobileLoginActivity a, String phone, String pwd) {
        super();
        activity = a;
        this.phone = phone;
        this.pwd = pwd;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("phone_number", phone);
        String encryptMD5 = EncryptUtil.encryptMD5(pwd);
        localHashMap.put("password", encryptMD5);
        return localHashMap;
    }

    @Override
    public void onFailed(int paramInt, String paramString) {
        activity.showSnackbar(activity.getResources().getString(R.string.login_failed) + ": " + paramString);
    }

    @Override
    public void onFinished() {
        this.activity.mHandler.post(new HideSavingRunnable(this));
    }

    @Override
    public void onSuccess(ApiResponse paramApiResponse) {
        ToastUtils.Long(R.string.login_toast_success);
        User localUser = paramApiResponse.getResponse("user",
                new PhoneLoginUserToken(this));
        AccountManager.getInstance().setUser(localUser);
        String localObject = paramApiResponse.getSimpleDataStr("token");
        AccountManager.getInstance().setToken(localObject);
        activity.toPushUserBind();
        RemixConfigManager.instance().deleteConfigAndUpdate();
        activity.setResult(-1);
        activity.mHandler.post(new PhoneLoginFinishRunnable(this));
    }
}
