/*
 * Supplies the nickname check that SnsSignupActivity.toSaveName sends, with the name URL-encoded
 * as UTF-8, and on failure writes the server's message into the nickname tip text.
 */
package qsbk.app.remix.ui.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;

class NickNameCheckCallback  extends ApiCallback {
    final SnsSignupActivity activity;
    final String name;

    NickNameCheckCallback(SnsSignupActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("login", URLEncoder.encode(name, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onFailed(int errorCode, String errMsg) {
        activity.mNickNameTipsTV.setText(errMsg);
    }
}
