/*
 * API callback that submits a login name and an optional avatar together with the current account
 * token, then stores the returned user and closes the activity. getParams builds the form and
 * reads the avatar path held on the activity. onSuccess reads the user through
 * InfoCompleteUserToken, saves it and the new token through AccountManager, and finishes with
 * result -1. onFailed shows the server message, and onFinished hides the saving dialog.
 */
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

    InfoCompleteCallback(InfoCompleteActivity activity, String name) {
        super();
        this.activity = activity;
        this.name = name;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountManager.getInstance().getToken());
        params.put("login", name);
        String avatar = null;
        // Only a non-empty local path is used; otherwise avatar stays null and no avatar parameter
        // is sent.
        if (!TextUtils.isEmpty(activity.mSettedAvatarLocalPath)) {
            avatar = activity.mSettedAvatarLocalPath;
        }
        if (!TextUtils.isEmpty(avatar)) {
            // The file is decoded, compressed to JPEG at quality 95 and Base64-encoded with flag 2
            // (Base64.NO_WRAP), so the value has no line breaks.
            Bitmap bitmap = BitmapFactory.decodeFile(avatar);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                boolean compressed = bitmap.compress(
                        Bitmap.CompressFormat.JPEG, 95,
                        out);
                if (compressed) {
                    byte[] encoded = Base64.encode(
                            out.toByteArray(), 2);
                    avatar = new String(encoded);
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        return params;
    }

    @Override
    public void onFailed(int code, String msg) {
        activity.showSnackbar(msg);
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.complete_info_toast_success);
        User user = response.getResponse("user",
                new InfoCompleteUserToken(this));
        if (TextUtils.isEmpty(user.headurl)) {
            if (!TextUtils.isEmpty(activity.mSettedAvatarLocalPath)) {
                user.headurl = "file://"
                        + activity.mSettedAvatarLocalPath;
            } else if (!TextUtils.isEmpty(activity.avatar)) {
                user.headurl = activity.avatar;
            }
        }
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(response.getSimpleDataStr("token"));
        activity.toPushUserBind();
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1);
        activity.finish();
    }
}
