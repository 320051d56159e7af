/*
 * Empty-state click handler that asks the user-info provider from ImageUtils to open the login
 * flow for the stored activity, with request code 1001.
 */
package qsbk.app.core.widget;

import android.app.Activity;
import android.view.View;

import app.core.util.ImageUtils;

class LoginRedirectListener implements EmptyClickListener {
    final EmptyPlaceholderView placeholderView;
    final Activity activity;

    LoginRedirectListener(EmptyPlaceholderView placeholderView, Activity activity) {
        this.placeholderView = placeholderView;
        this.activity = activity;
    }

    @Override
    public void onEmptyClick(View v) {
        ImageUtils.getInstance().getUserInfoProvider().toLogin(activity, 1001);
    }
}
