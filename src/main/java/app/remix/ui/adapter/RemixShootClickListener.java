/*
 * Click handler for the trailing cell; when a listener is set it reports the position with
 * RemixAdapter.TYPE_SHOOT_ONE_MORE as the id.
 */
package app.remix.ui.adapter;

import android.view.View;

    class RemixShootClickListener implements View.OnClickListener {
        final RemixAdapter adapter;
        final int position;

        RemixShootClickListener(RemixAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View v) {
            if (adapter.mListener != null) {
                adapter.mListener.onItemClick(null, v, position, RemixAdapter.TYPE_SHOOT_ONE_MORE);
            }
        }
    }
