/*
 * Forwards a tap on one banner page to the adapter's redirect logic, carrying the banner that page
 * was built from so the adapter knows where to navigate.
 */
package app.remix.ui.adapter;

import android.view.View;

import qsbk.app.remix.model.MusicBanner;

class BannerClickListener implements View.OnClickListener {

    private final BannerPagerAdapter adapter;
    private final MusicBanner banner;

    BannerClickListener(BannerPagerAdapter adapter, MusicBanner banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchForward(banner);
    }
}
