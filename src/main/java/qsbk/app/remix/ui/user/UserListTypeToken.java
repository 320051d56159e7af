/*
 * Gson type token for List<User>, used to parse the "data" array of a user list response.
 */
package qsbk.app.remix.ui.user;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.core.model.User;

class UserListTypeToken extends TypeToken<List<User>>{
    private final UserListRequestCallback outer;
    UserListTypeToken(UserListRequestCallback outer) {
        this.outer = outer;
    }
}
