/*
 * Keeps the banner indicator dots in step with the swiped page: each time a new page is selected,
 * the owning list adapter marks that dot selected and records the index as the current banner.
 * Scroll progress and scroll state changes are ignored.
 */
package app.remix.ui.adapter;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    private final MusicLibAdapter adapter;
    private final BannerViewHolder bannerHolder;

    BannerPageChangeListener(MusicLibAdapter adapter, BannerViewHolder bannerHolder) {
        this.adapter = adapter;
        this.bannerHolder = bannerHolder;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Besides updating the dots, this stores the index in the adapter, so a later rebind
        // restores the same page.
        adapter.setBannerDotSelected(bannerHolder.mBannerDots, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
