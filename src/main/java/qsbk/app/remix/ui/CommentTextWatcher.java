package qsbk.app.remix.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button is highlighted while the input holds text.
 */
class CommentTextWatcher implements TextWatcher {
    final CommentActivity activity;

    CommentTextWatcher(CommentActivity activity) {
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
        activity.mBtnSend.setSelected(s.toString().trim().length() > 0);
    }
}
