/*
 * Click handler that passes each click straight to EditActivity.toSelectPic.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

class SelectPicClickListener implements View.OnClickListener {
    final EditActivity activity;

    SelectPicClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toSelectPic();
    }
}
