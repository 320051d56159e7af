/*
 * Click handler for the edit bar of a selected clip; when a listener is set it reports the
 * position with id 2, equal to RemixAdapter.TYPE_ITEM_DELETE.
 */
package app.remix.ui.adapter;

import android.view.View;

    class RemixEditClickListener implements View.OnClickListener {
        final RemixAdapter adapter;
        final int position;

        RemixEditClickListener(RemixAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View v) {
            if (adapter.mListener != null) {
                adapter.mListener.onItemClick(null, v, position, 2);
            }
        }
    }
