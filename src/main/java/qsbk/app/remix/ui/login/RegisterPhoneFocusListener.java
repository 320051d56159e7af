package qsbk.app.remix.ui.login;

import android.view.View;

class RegisterPhoneFocusListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RegisterPhoneFocusListener(RegisterActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        int i = 8;
        int len = activity.mPhoneET.length();
        if ((0 != len) && (paramBoolean)) {
            i = 0;
        }
        activity.mClearPhoneIV.setVisibility(i);
    }

}
