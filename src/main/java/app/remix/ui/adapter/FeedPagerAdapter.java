/*
 * Pager adapter over a list of videos. It builds one FeedFragment per page from the video at that
 * position and the position itself, using the list held by VideoPagerAdapter.
 */
package app.remix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.FeedFragment;

public class FeedPagerAdapter extends VideoPagerAdapter {

    public FeedPagerAdapter(FragmentManager fm, List<Video> videos) {
        super(fm, videos);
    }

    @Override
    public Fragment getItem(int position) {
        return FeedFragment.newInstance(mItems.get(position), position);
    }
}
