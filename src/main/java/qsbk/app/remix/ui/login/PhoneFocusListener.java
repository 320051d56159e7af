package qsbk.app.remix.ui.login;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final MobileLoginActivity activity;

    PhoneFocusListener(MobileLoginActivity a) {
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
