/*
 * Handles the Weibo SSO authorization started by BaseShareActivity.shareToSina. On success it
 * parses the returned bundle into a token and saves it through ShareTokenStore. While the
 * activity's retry flag is still set, it calls shareToSina again, which reads the stored token,
 * and then clears the flag. Cancel and exceptions are ignored.
 */
package qsbk.app.remix.ui.base;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import qsbk.app.remix.ui.share.ShareTokenStore;

final class SinaAuthListener implements WeiboAuthListener {
    final BaseShareActivity activity;

    SinaAuthListener(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Bundle bundle) {
        Oauth2AccessToken newInstance = Oauth2AccessToken.parseAccessToken(bundle);
        ShareTokenStore.writeAccessToken(this.activity.getApplicationContext(), newInstance);
        if (this.activity.tryShareToSinaAgain) {
            this.activity.shareToSina();
            this.activity.tryShareToSinaAgain = false;
        }
    }

    @Override
    public void onWeiboException(WeiboException weiboException) {
    }
}
