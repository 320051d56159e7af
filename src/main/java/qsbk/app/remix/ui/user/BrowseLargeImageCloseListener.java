/*
 * Click listener that closes the large-image browsing activity by calling finish on it, whichever
 * view was clicked.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

class BrowseLargeImageCloseListener implements View.OnClickListener {
    private final BrowseLargeImageActivity activity;
    BrowseLargeImageCloseListener(BrowseLargeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
