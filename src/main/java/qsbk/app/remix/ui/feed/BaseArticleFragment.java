/*
 * Base for swipeable article pages: its pager adapter is a FeedPagerAdapter over this fragment's
 * mItems, and it takes page-change and empty-view click events.
 */
package qsbk.app.remix.ui.feed;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import qsbk.app.core.widget.EmptyClickListener;
import app.remix.ui.adapter.FeedPagerAdapter;
import app.remix.ui.adapter.VideoPagerAdapter;

public abstract class BaseArticleFragment extends BaseVideoFragment implements ViewPager.OnPageChangeListener, EmptyClickListener {
    @Override
    protected VideoPagerAdapter createAdapter(FragmentManager fm) {
        return new FeedPagerAdapter(fm, this.mItems);
    }
}
