/*
 * Gson type token for User, used to parse the "user" field of a personal page response.
 */
package qsbk.app.remix.ui.user;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.model.User;

class UserTypeToken extends TypeToken<User>{
    private final PersonalPageUserCallback outer;
    UserTypeToken(PersonalPageUserCallback outer) {
        this.outer = outer;
    }
}
