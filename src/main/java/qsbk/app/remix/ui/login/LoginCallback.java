package qsbk.app.remix.ui.login;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.RemixConfigManager;
import app.core.util.SystemInfo;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class LoginCallback extends ApiCallback {
    final LoginActivity activity;

    final int flag;

    LoginCallback(LoginActivity a, int f) {
        super();
        activity = a;
        flag = f;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> localHashMap = new HashMap<String, String>();
        String str = "android_" + SystemInfo.getSystemVersion();
        localHashMap.put("Source", str);
        return localHashMap;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("token", activity.token);
        localHashMap.put("sns", activity.sns);
        localHashMap.put("openid", activity.openid);
        localHashMap.put("expires", Long.toString(activity.expires));
        return localHashMap;
    }

    @Override
    public void onFailed(int paramInt, String paramString) {
        if (paramInt == -214)
            activity.toInfoComplete(flag);
        else
            activity.showSnackbar(paramString);
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse paramApiResponse) {
        ToastUtils.Long(R.string.login_toast_success);
        User localUser = paramApiResponse.getResponse("user",
                new LoginUserToken(this));
        AccountManager.getInstance().setUser(localUser);
        String localObject = paramApiResponse.getSimpleDataStr("token");
        AccountManager.getInstance().setToken(localObject);
        activity.toPushUserBind();
        RemixConfigManager.instance().deleteConfigAndUpdate();
        activity.setResult(-1);
        activity.mHandler.post(new LoginFinishRunnable(this));
    }
}
