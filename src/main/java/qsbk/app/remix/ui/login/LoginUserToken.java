/*
 * Gson type token for User, used to read the user from a login response.
 */
package qsbk.app.remix.ui.login;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.User;

class LoginUserToken extends TypeToken<User> {
    final LoginCallback callback;

    LoginUserToken(LoginCallback callback) {
        super();
        this.callback = callback;
    }
}
