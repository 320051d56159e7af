/*
 * Gson type token for User, used in onSuccess to read the user object from the response.
 */
package qsbk.app.remix.ui.login;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.User;

class InfoCompleteUserToken extends TypeToken<User> {
    final InfoCompleteCallback callback;

    InfoCompleteUserToken(InfoCompleteCallback callback) {
        super();
        this.callback = callback;
    }
}
