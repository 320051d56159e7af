/*
 * Click listener that closes the activity it was built with, whichever view was clicked.
 */
package qsbk.app.core.ui.base;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BaseActivity activity;

    FinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
