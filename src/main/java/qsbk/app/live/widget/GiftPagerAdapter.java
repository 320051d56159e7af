/*
 * Pages through the grid views already built in the pager's mGridViews list. Each page's view is
 * added to the container when it is instantiated, returned as its own key, and removed again when
 * it is destroyed.
 */
package qsbk.app.live.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class GiftPagerAdapter extends PagerAdapter {
	
	final GiftViewPager viewPager;
	
	GiftPagerAdapter(GiftViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewPager.mGridViews.get(position));
	}

	@Override
	public int getCount() {
		return viewPager.mGridViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewPager.mGridViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity test is enough because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}

}
