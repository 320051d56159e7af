/*
 * Turns a plain view click into an EmptyClickListener call and passes the clicked view through
 * unchanged.
 */
package qsbk.app.core.widget;

import android.view.View;

class PlaceholderClickForwarder implements View.OnClickListener {
    final EmptyPlaceholderView placeholderView;
    final EmptyClickListener listener;

    PlaceholderClickForwarder(EmptyPlaceholderView placeholderView, EmptyClickListener listener) {
        this.placeholderView = placeholderView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Needs a non-null listener; a null one would throw when the view is clicked.
        listener.onEmptyClick(v);
    }
}
