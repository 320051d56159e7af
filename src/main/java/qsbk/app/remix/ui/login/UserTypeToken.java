/*
 * Gson type token for User; RegisterCallback uses it to parse the "user" field of the response.
 */
package qsbk.app.remix.ui.login;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.User;

class UserTypeToken extends TypeToken<User> {
    final RegisterCallback callback;


    UserTypeToken(RegisterCallback callback) {
        this.callback = callback;
    }
}
