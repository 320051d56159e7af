/*
 * Opens a user's page from a row of a user list with request code 1007, so the calling activity
 * can tell this result apart in its result handler.
 */
package app.remix.ui.adapter;

import android.app.Activity;
import android.view.View;

import qsbk.app.core.model.User;
import app.remix.util.AppHelper;

class UserPageClickListener implements View.OnClickListener {
                final UserAdapter adapter;
                final User user;

                UserPageClickListener(UserAdapter adapter, User user) {
                    this.adapter = adapter;
                    this.user = user;
                }

                @Override
                public void onClick(View v) {
                    AppHelper.toUserPage((Activity) adapter.mContext, user, 1007);
                }
            }
