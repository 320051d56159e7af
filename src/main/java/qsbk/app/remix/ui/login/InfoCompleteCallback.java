package qsbk.app.remix.ui.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class InfoCompleteCallback extends ApiCallback {
    final InfoCompleteActivity activity;
    final String name;

    InfoCompleteCallback(InfoCompleteActivity a, String s) {
        super();
        activity = a;
        name = s;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("token", AccountManager.getInstance().getToken());
        localHashMap.put("login", name);
        String str = null;
        if (!TextUtils.isEmpty(activity.mSettedAvatarLocalPath)) {
            str = activity.mSettedAvatarLocalPath;
        }
        if (!TextUtils.isEmpty(str)) {
            Bitmap localBitmap = BitmapFactory.decodeFile(str);
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            try {
                boolean bool = localBitmap.compress(
                        Bitmap.CompressFormat.JPEG, 95,
                        localByteArrayOutputStream);
                if (bool) {
                    byte[] arrayOfByte = Base64.encode(
                            localByteArrayOutputStream.toByteArray(), 2);
                    str = new String(arrayOfByte);
                    localByteArrayOutputStream.close();
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(str)) {
            localHashMap.put("avatar", str);
        }
        return localHashMap;
    }

    @Override
    public void onFailed(int paramInt, String paramString) {
        activity.showSnackbar(paramString);
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse paramApiResponse) {
        ToastUtils.Short(R.string.complete_info_toast_success);
        User localUser = paramApiResponse.getResponse("user",
                new InfoCompleteUserToken(this));
        if (TextUtils.isEmpty(localUser.headurl)) {
            if (!TextUtils.isEmpty(activity.mSettedAvatarLocalPath)) {
                localUser.headurl = "file://"
                        + activity.mSettedAvatarLocalPath;
            } else if (!TextUtils.isEmpty(activity.avatar)) {
                localUser.headurl = activity.avatar;
            }
        }
        AccountManager.getInstance().setUser(localUser);
        String localObject = paramApiResponse.getSimpleDataStr("token");
        AccountManager.getInstance().setToken(localObject);
        activity.toPushUserBind();
        activity.setResult(-1);
        activity.finish();
    }
}
