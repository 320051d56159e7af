/*
 * Click handler for one filter cell: it rebinds the previously selected row, moves the selection
 * to this position, rebinds that row, then asks the activity to apply the filter's remark.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.VideoFilterData;

    class FilterClickListener implements View.OnClickListener {
        final FilterAdapter adapter;
        final int position;
        final VideoFilterData filter;

        FilterClickListener(FilterAdapter adapter, int position, VideoFilterData filter) {
            this.adapter = adapter;
            this.position = position;
            this.filter = filter;
        }

        public void onClick(View v) {
            // Notifying the old position before changing mSelectedItem makes its rebind draw it
            // unselected.
            adapter.notifyItemChanged(adapter.mSelectedItem);
            adapter.mSelectedItem = position;
            adapter.notifyItemChanged(position);
            adapter.mActivity.chooseFilter(filter.remark);
        }
    }
