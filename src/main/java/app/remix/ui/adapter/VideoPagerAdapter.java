/*
 * Base for fragment-backed video pagers, holding the shared video list and leaving page creation
 * to subclasses. Reporting every page as changed makes the pager rebuild its pages on each data
 * change.
 */
package app.remix.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import qsbk.app.remix.model.Video;

public abstract class VideoPagerAdapter extends FragmentStatePagerAdapter {

    protected List<Video> mItems;

    public VideoPagerAdapter(FragmentManager fm, List<Video> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // An IllegalStateException thrown while removing a page is printed and swallowed
            // instead of crashing.
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard and recreate every page when
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
