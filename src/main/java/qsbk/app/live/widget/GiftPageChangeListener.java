/*
 * Keeps the dot indicator in step with the gift pager. On each page selection it finds which group
 * of pages the position falls in, then shows that group's dots with the matching one selected.
 */
package qsbk.app.live.widget;

import android.support.v4.view.ViewPager;

class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

	final GiftViewPager viewPager;

	GiftPageChangeListener(GiftViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Nothing happens when no dot view is attached.
		if (viewPager.mDotView != null) {
			int k = 0;
			// mGiftPageCount holds the page count of each group in order, and k is the running end
			// of the groups seen so far. For example, with counts 3 and 2 and position 4, k
			// becomes 3 and then 5, so the dot count is 2 and the selected dot is 2 + (4 - 5) = 1.
			for (int i = 0, size = viewPager.mGiftPageCount.size(); i < size; ++i) {
				k += viewPager.mGiftPageCount.get(i);
				if (position < k) {
					viewPager.mDotView.setDotCount(viewPager.mGiftPageCount.get(i));
					viewPager.mDotView.setSelectedDot(viewPager.mGiftPageCount.get(i) + (position - k));
					break;
				}
			}
		}

	}

}
