/*
 * Pages through videos two at a time, building one battle fragment per pair from consecutive
 * entries of the video list.
 */
package app.remix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.MusicBattlePagerFragment;

public class MusicBattlePagerAdapter extends VideoPagerAdapter {

    public MusicBattlePagerAdapter(FragmentManager fm, List<Video> items) {
        super(fm, items);
    }

    // each page shows a pair of videos
    @Override
    public int getCount() {
        // Integer division drops an odd leftover; for example 5 videos give 2 pages, and the fifth
        // video is never shown.
        return super.getCount() / 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Page 1 uses videos 2 and 3.
        Video video1 = mItems.get(2 * position);
        Video video2 = mItems.get(2 * position + 1);
        return MusicBattlePagerFragment.newInstance(video1, video2, position);
    }
}
