/*
 * Clears the nickname tip on the edit screen after every change to the field, deletions included,
 * so an old error doesn't stay while the user corrects the name.
 */
package qsbk.app.remix.ui.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An earlier nickname tip is cleared as soon as the user types.
 */
class NickNameTextWatcher implements TextWatcher {
    final EditActivity activity;

    NickNameTextWatcher(EditActivity activity) {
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
        activity.mNickNameTipsTV.setText("");
    }
}
