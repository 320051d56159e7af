/*
 * Click handler for one cover cell: when a listener is set it reports the position and, as the id,
 * the time mDuration * position / item count, e.g. 10000 * 3 / 10 = 3000.
 */
package app.remix.ui.adapter;

import android.view.View;

    class CoverClickListener implements View.OnClickListener {
        final CoverAdapter adapter;
        final int position;

        CoverClickListener(CoverAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View v) {
            if (adapter.mListener != null) {
                long time = adapter.mDuration * position / adapter.getItemCount();
                adapter.mListener.onItemClick(null, v, position, time);
            }
        }
    }
