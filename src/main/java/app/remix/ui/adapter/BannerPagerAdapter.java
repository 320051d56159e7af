/*
 * Supplies banner pages to a ViewPager from two parallel lists: prebuilt page views and the banner
 * data at the same index. When a page is created it is attached to the container, its image is
 * loaded from the banner's picture URL, and a click listener is set that calls back into
 * dispatchForward.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.remix.model.MusicBanner;
import qsbk.app.remix.model.MusicLib;
import app.remix.util.AppHelper;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private String mFrom;
    private List<MusicBanner> mItems;
    private List<View> mViews;

    /**
     * views and items are read by the same position, so items must hold at least as many entries
     * as views.
     */
    public BannerPagerAdapter(Context context, List<MusicBanner> items, List<View> views, String from) {
        this.context = context;
        mItems = items;
        mViews = views;
        mFrom = from;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    /**
     * Chooses the destination by redirect_type, ignoring case: "music_list" opens a music list
     * built from the banner's id and title, "web" opens the id as a local web page, and any other
     * type does nothing.
     */
    protected void dispatchForward(MusicBanner banner) {
        if ("music_list".equalsIgnoreCase(banner.redirect_type)) {
            final MusicLib lib = new MusicLib();
            lib.id = banner.redirect_id;
            lib.name = banner.title;
            AppHelper.toMusicList(context, lib, mFrom);
        } else if ("web".equalsIgnoreCase(banner.redirect_type)) {
            AppHelper.toOpenLocalWeb(context, banner.redirect_id, banner.title);
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the view list, not the banner list.
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Each page view must be a LinearLayout whose first child is a SimpleDraweeView, or the
        // casts below fail.
        container.addView(view, 0);
        LinearLayout layout = (LinearLayout) view;
        final SimpleDraweeView imageView = (SimpleDraweeView) layout.getChildAt(0);
        final MusicBanner banner = mItems.get(position);
        AppHelper.loadMusicLib(imageView, banner.pic_url);
        view.setOnClickListener(new BannerClickListener(this, banner));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity is enough to
        // match them.
        return view == object;
    }
}
