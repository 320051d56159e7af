/*
 * When a gift is clicked, clears the gift check in the grid of every page except the current one,
 * so that only the visible page keeps a selection.
 */
package qsbk.app.live.widget;

import qsbk.app.live.R;
import qsbk.app.live.model.GiftItem;

class GiftItemClickHandler implements OnGiftItemClickListener {

	final GiftViewPager viewPager;

	GiftItemClickHandler(GiftViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void onGiftItemClick(int position, GiftItem gift) {
		for (int i = 0, size = viewPager.mGridViews.size(); i < size; ++i) {
			if (i != viewPager.getCurrentItem()) {
				((GiftGridView) viewPager.mGridViews.get(i).findViewById(R.id.live_grid)).clearGiftCheck();
			}
		}
	}

}
