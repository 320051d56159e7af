/*
 * Relays a view click to the given EmptyClickListener and passes along the view that was clicked.
 */
package qsbk.app.core.widget;

import android.view.View;

class PlaceholderPressForwarder implements View.OnClickListener {
    final EmptyPlaceholderView placeholderView;
    final EmptyClickListener listener;

    PlaceholderPressForwarder(EmptyPlaceholderView placeholderView, EmptyClickListener listener) {
        this.placeholderView = placeholderView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set at construction; a null listener throws on the first click.
        listener.onEmptyClick(v);
    }
}
