/*
 * Bridges View.OnClickListener to EmptyClickListener, so the wrapped listener receives each click
 * on its view.
 */
package qsbk.app.core.widget;

import android.view.View;

class PlaceholderTapForwarder implements View.OnClickListener {
    final EmptyPlaceholderView placeholderView;
    final EmptyClickListener listener;

    PlaceholderTapForwarder(EmptyPlaceholderView placeholderView, EmptyClickListener listener) {
        this.placeholderView = placeholderView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Requires a non-null listener; the call throws if none was given.
        listener.onEmptyClick(v);
    }
}
