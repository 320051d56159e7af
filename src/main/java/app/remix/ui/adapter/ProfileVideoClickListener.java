/*
 * Forwards a tap on a video cell to the adapter's item listener, if one is set, with the adapter
 * position that includes the header row.
 */
package app.remix.ui.adapter;

import android.view.View;

class ProfileVideoClickListener implements View.OnClickListener {
                final UserProfileAdapter adapter;
                final int position;

                ProfileVideoClickListener(UserProfileAdapter adapter, int position) {
                    this.adapter = adapter;
                    this.position = position;
                }

                @Override
                public void onClick(View v) {
                    if (adapter.mListener != null) {
                        // The position counts the header, so the first video arrives as 1; the
                        // parent is null and the id is 0.
                        adapter.mListener.onItemClick(null, v, position, 0L);
                    }
                }
            }
