/*
 * Saves the current nickname on any editor action, whatever the actionId. Returning false leaves
 * the event unconsumed, so the default keyboard handling still runs.
 */
package qsbk.app.remix.ui.user;

import android.view.KeyEvent;
import android.widget.TextView;

class NickNameEditorActionListener implements TextView.OnEditorActionListener {
    final EditActivity activity;

    NickNameEditorActionListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.toSaveName(activity.getNickName());
        return false;
    }
}
