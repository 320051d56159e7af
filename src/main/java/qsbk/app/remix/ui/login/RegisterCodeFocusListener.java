package qsbk.app.remix.ui.login;

import android.view.View;

class RegisterCodeFocusListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RegisterCodeFocusListener(RegisterActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        int i = 8;
        int len = activity.mCodeET.length();
        if ((0 != len) && (paramBoolean)) {
            i = 0;
        }
        activity.mClearCodeIV.setVisibility(i);
    }

}
