/*
 * Gson type token for User; SnsSignupCallback uses it to parse the "user" field of the response.
 */
package qsbk.app.remix.ui.login;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.User;

class SnsUserTypeToken  extends TypeToken<User>{
    final SnsSignupCallback callback;

    SnsUserTypeToken(SnsSignupCallback callback) {
        this.callback = callback;
    }
}
