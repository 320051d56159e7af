/*
 * Hides the comment screen's empty-state view as soon as the input gains focus; losing focus
 * leaves it unchanged.
 */
package qsbk.app.remix.ui;

import android.view.View;

class InputFocusChangeListener implements View.OnFocusChangeListener {

    private final CommentActivity activity;

    InputFocusChangeListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            activity.mEmpty.setVisibility(View.GONE);
        }
    }
}
