/*
 * Builds and handles the social signup request from SnsSignupActivity. The parameters carry the
 * provider token, type, openid, expiry and chosen nickname, plus an avatar: a locally picked file
 * sent as Base64 JPEG, or else the provider's image URL. On success the returned user gets a local
 * or provider avatar if the server sent none, and is stored with the token in AccountManager. Push
 * is then bound and the activity finishes with RESULT_OK. Errors go to a snackbar, and the saving
 * dialog is hidden when the request ends.
 */
package qsbk.app.remix.ui.login;

import android.app.Activity;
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
import app.core.util.SystemInfo;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class SnsSignupCallback extends ApiCallback {
    final SnsSignupActivity activity;
    final String name;

    SnsSignupCallback(SnsSignupActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        // The Source header joins "android_" with the system version from SystemInfo.
        map.put("Source", "android_" + SystemInfo.getSystemVersion());
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.token);
        params.put("type", activity.type);
        params.put("openid", activity.openid);
        params.put("expires", Long.toString(activity.expires));
        params.put("login", name);
        String avatarPath = null;
        String avatarType = "";
        // A locally chosen file takes priority over the provider URL; avatarType "bit" marks file
        // data and "url" marks a link.
        if (!TextUtils.isEmpty(activity.mSettedAvatarLocalPath)) {
            avatarPath = activity.mSettedAvatarLocalPath;
            avatarType = "bit";
        } else if (!TextUtils.isEmpty(activity.avatar)) {
            avatarPath = activity.avatar;
            avatarType = "url";
        }

        // a locally chosen avatar is sent as Base64-encoded JPEG data
        if (!TextUtils.isEmpty(avatarPath) && "bit".equals(avatarType)) {
            // If decoding or compressing fails, avatarPath keeps the file path, and that path is
            // sent with type "bit".
            Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                // Quality 95 keeps the JPEG close to the source, and NO_WRAP yields one Base64
                // string with no line breaks.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, buffer)) {
                    byte[] bytes = Base64.encode(buffer.toByteArray(), Base64.NO_WRAP);
                    avatarPath = new String(bytes);
                    buffer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled in every case, which frees its pixel memory right away.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        // With no avatar, avatar_type is still sent as an empty string and the avatar key is left
        // out.
        if (!TextUtils.isEmpty(avatarPath)) {
            params.put("avatar", avatarPath);
            params.put("avatar_type", avatarType);
        } else {
            params.put("avatar_type", "");
        }
        return params;
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        activity.showSnackbar(errMsg);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.signup_success);

        User user = response.getResponse("user", new SnsUserTypeToken(SnsSignupCallback.this));
        if (TextUtils.isEmpty(user.headurl)) {
            if (!TextUtils.isEmpty(activity.mSettedAvatarLocalPath)) {
                user.headurl = "file://" + activity.mSettedAvatarLocalPath;
            } else if (!TextUtils.isEmpty(activity.avatar)) {
                user.headurl = activity.avatar;
            }
        }

        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(response.getSimpleDataStr("token"));
        activity.toPushUserBind();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFinished() {
        // Unlike RegisterCallback, this hides the dialog directly instead of posting to a handler.
        activity.hideSavingDialog();
    }
}
