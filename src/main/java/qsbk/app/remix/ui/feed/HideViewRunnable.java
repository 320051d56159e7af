/*
 * Hides a text view when the runnable runs, for example after a delay that gives a message time to
 * show.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;
import android.widget.TextView;

class HideViewRunnable implements Runnable {
    final TextView textView;
    final HotFragment hotFragment;

    HideViewRunnable(HotFragment hotFragment,TextView textView){
        this.hotFragment = hotFragment;
        this.textView = textView;
    }

    @Override
    public void run() {
        // The null check lets the runnable be posted even when the view was never bound.
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }
}
