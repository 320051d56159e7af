/*
 * Fills the pay screen's list after a config update. On failure it shows the diamonds passed in;
 * on success it prefers the activity's local diamonds and falls back to the passed list when those
 * are empty.
 */
package qsbk.app.pay.ui;

import java.util.ArrayList;

import app.core.util.ConfigUpdateCallback;

class DiamondsLoadCallback implements ConfigUpdateCallback {
    final PayActivity activity;
    final ArrayList diamonds;

    DiamondsLoadCallback(PayActivity activity, ArrayList diamonds) {
        this.activity = activity;
        this.diamonds = diamonds;
    }

    @Override
    public void onFailed(int code) {
        activity.mItems.clear();
        activity.mItems.addAll(diamonds);
        activity.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {
        ArrayList localDiamonds = activity.getLocalDiamonds();
        activity.mItems.clear();
        // Each branch clears first, so the list is replaced rather than appended to;
        // notifyDataSetChanged then redraws the adapter with the new items.
        if (localDiamonds.size() > 0) {
            activity.mItems.addAll(localDiamonds);
        } else {
            activity.mItems.addAll(diamonds);
        }
        activity.mAdapter.notifyDataSetChanged();
    }
}
