/*
 * Click handler for one share row that forwards its position to the adapter's listener.
 */
package qsbk.app.core.adapter;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    ShareClickListener(ShareAdapter owner, int position) {
        this.shareAdapter = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when the adapter was built without a listener.
        if (shareAdapter.mListener != null) shareAdapter.mListener.onShareItemClicked(position);
    }

    final ShareAdapter shareAdapter;
    final int position;
}
