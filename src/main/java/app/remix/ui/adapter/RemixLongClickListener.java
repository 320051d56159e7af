/*
 * Long-click handler for a clip cell: when a listener is set, it reads the change_music preference
 * on each press and reports the position with TYPE_ITEM_CHANGE_MUSIC if it is true, else
 * TYPE_ITEM.
 */
package app.remix.ui.adapter;

import android.view.View;

import app.core.util.Preferences;

    class RemixLongClickListener implements View.OnLongClickListener {
        final RemixAdapter adapter;
        final int position;

        RemixLongClickListener(RemixAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public boolean onLongClick(View v) {
            if (adapter.mListener != null) {
                if (Preferences.instance().getBoolean("change_music", false)) {
                    adapter.mListener.onItemClick(null, v, position, RemixAdapter.TYPE_ITEM_CHANGE_MUSIC);
                } else {
                    adapter.mListener.onItemClick(null, v, position, RemixAdapter.TYPE_ITEM);
                }
            }
            // Returning false leaves the long press unconsumed, so Android may still deliver the
            // cell's click on release.
            return false;
        }
    }
