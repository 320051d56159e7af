/*
 * Supplies the discover pager with its pages and forwards page changes to the owning fragment.
 * getItem builds a new fragment for a position on demand, and FragmentStatePagerAdapter keeps only
 * saved state for pages that are off screen. onPageSelected passes the new index back to
 * GridPagerFragment, so the tab highlight follows swipes. The other two scroll callbacks do
 * nothing.
 */
package qsbk.app.remix.ui.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import qsbk.app.remix.ui.live.LiveListFragment;

/**
 * Four fixed pages: live list, hot grid, newest, and the followed users' videos.
 */
class GridPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    final GridPagerFragment gridPagerFragment;



    public GridPagerAdapter(GridPagerFragment gridPagerFragment,FragmentManager fm) {
        super(fm);

        this.gridPagerFragment = gridPagerFragment;
    }

    @Override
    public int getCount() {
        // The count must match the cases in getItem; a count higher than the cases would make the
        // pager ask for a position that returns null.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // Every page is typed as BaseDiscoverFragment, so the live list page has to be a subclass
        // of it as well.
        BaseDiscoverFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new LiveListFragment();
                break;
            case 1:
                fragment = new HotGridFragment();
                break;
            case 2:
                fragment = new NewestFragment();
                break;
            case 3:
                fragment = new FollowVideoFragment();
                break;
            // Positions outside 0 to 3 give null.
            default:
        }

        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection is reported; partial scrolls and state changes are ignored.
        gridPagerFragment.setPageSelectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
