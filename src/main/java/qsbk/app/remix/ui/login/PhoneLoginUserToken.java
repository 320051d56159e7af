/*
 * Gson type token for User, used to read the user from a phone login response.
 */
package qsbk.app.remix.ui.login;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.User;

class PhoneLoginUserToken extends TypeToken<User> {
    final PhoneLoginCallback callback;

    PhoneLoginUserToken(PhoneLoginCallback callback) {
        super();
        this.callback = callback;
    }
}
