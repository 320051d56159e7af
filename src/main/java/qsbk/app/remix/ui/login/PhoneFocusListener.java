/*
 * Shows the phone field's clear icon only while the field has focus and holds text. The values 8
 * and 0 are View.GONE and View.VISIBLE, so otherwise the icon is removed from layout.
 */
package qsbk.app.remix.ui.login;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final MobileLoginActivity activity;

    PhoneFocusListener(MobileLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int visibility = 8;
        int len = activity.mPhoneET.length();
        if ((0 != len) && (hasFocus)) {
            visibility = 0;
        }
        activity.mClearPhoneIV.setVisibility(visibility);
    }

}
