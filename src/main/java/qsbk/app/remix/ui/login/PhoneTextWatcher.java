/*
 * Reacts to edits of the phone field on the sign-up screen. It toggles the field's clear icon by
 * text and focus, and checks both the commit button and the get-code button again, since both are
 * recomputed here.
 */
package qsbk.app.remix.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    PhoneTextWatcher(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 0 is View.VISIBLE and 8 is View.GONE; an unfocused field hides the icon even when it has
        // text.
        activity.mClearPhoneIV.setVisibility(s.length() > 0 && activity.mPhoneET.hasFocus() ? 0 : 8);
        activity.setCommitBtnEnable();
        activity.setGetCodeBtnEnable();
    }
}
