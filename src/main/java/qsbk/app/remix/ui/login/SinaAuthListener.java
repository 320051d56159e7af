package qsbk.app.remix.ui.login;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import qsbk.app.remix.R;
import qsbk.app.remix.ui.share.ShareTokenStore;

class SinaAuthListener implements WeiboAuthListener {
    final BaseBindActivity activity;

    SinaAuthListener(BaseBindActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onCancel() {
        activity.hideSavingDialog();
        activity.showSnackbar(activity.getResources().getString(R.string.sina_login_cancel));
    }

    @Override
    public void onComplete(Bundle paramBundle) {
        Oauth2AccessToken localOauth2AccessToken = Oauth2AccessToken
                .parseAccessToken(paramBundle);
        if (localOauth2AccessToken.isSessionValid()) {
            ShareTokenStore.writeAccessToken(activity.getActivity(),
                    localOauth2AccessToken);
        }
        activity.token = paramBundle.getString("access_token");
        activity.openid = paramBundle.getString("uid");
        try {
            activity.expires = Long.parseLong(paramBundle
                    .getString("expires_in"));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        activity.nickname = paramBundle.getString("userName");
        activity.sns = "wb";
        activity.type = "2";
        activity.requestBind(2);
    }

    @Override
    public void onWeiboException(WeiboException paramWeiboException) {
        activity.showSnackbar(activity.getResources().getString(R.string.sina_auth_error));
    }
}
