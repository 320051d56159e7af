package qsbk.app.remix.ui.login;

import android.view.View;

class PwdFocusListener implements View.OnFocusChangeListener {
    final MobileLoginActivity activity;

    PwdFocusListener(MobileLoginActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        int i = 8;
        int len = activity.mPwdET.length();
        if ((0 != len) && (paramBoolean)) {
            i = 0;
        }
        activity.mClearPwdIV.setVisibility(i);
    }

}
