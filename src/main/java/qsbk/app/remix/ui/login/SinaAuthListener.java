/*
 * Receives Weibo OAuth results. On completion it saves a valid session token to ShareTokenStore,
 * copies the token, uid, expiry and user name onto the activity, tags the network as wb with type
 * 2, and requests binding with code 2. Cancel hides the saving dialog and shows a message; SDK
 * exceptions only show a message.
 */
package qsbk.app.remix.ui.login;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.share.ShareTokenStore;

class SinaAuthListener implements WeiboAuthListener {
    final BaseBindActivity activity;

    SinaAuthListener(BaseBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.hideSavingDialog();
        activity.showSnackbar(activity.getResources().getString(R.string.sina_login_cancel));
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken
                .parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            ShareTokenStore.writeAccessToken(activity.getActivity(),
                    accessToken);
        }
        // These fields are copied and binding proceeds even when the parsed session is not valid.
        activity.token = values.getString("access_token");
        activity.openid = values.getString("uid");
        // A missing or non-numeric expires_in is caught, which leaves the activity's previous
        // expires value in place; binding still goes ahead.
        try {
            activity.expires = Long.parseLong(values
                    .getString("expires_in"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.nickname = values.getString("userName");
        activity.sns = "wb";
        activity.type = "2";
        activity.requestBind(2);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        activity.showSnackbar(activity.getResources().getString(R.string.sina_auth_error));
    }
}
