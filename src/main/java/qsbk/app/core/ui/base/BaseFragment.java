/*
 * Base fragment that inflates a layout chosen by the subclass, then calls initView and initData
 * once the host activity is created, and reports each resume and pause to PageVisibilityTracker.
 * Its view lookups search the fragment's root view, so they only work after onCreateView has
 * returned.
 */
package qsbk.app.core.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import qsbk.app.core.R;
import qsbk.app.core.util.stats.PageVisibilityTracker;

public abstract class BaseFragment extends Fragment {

    /**
     * The generic return type lets callers assign the found view without a cast; a wrong target
     * type fails with ClassCastException at the assignment.
     */
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent, so layout params on the layout's root are not resolved
        // against the container.
        return inflater.inflate(getLayoutId(), null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initData, so data setup can rely on views that initView has already
        // looked up.
        initView();
        initData();
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
        PageVisibilityTracker.fragmentPageOnResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageVisibilityTracker.fragmentPageOnPause(this);
    }

    protected void setTitle(String title) {
        // Does nothing when the layout has no view with id tv_title.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
