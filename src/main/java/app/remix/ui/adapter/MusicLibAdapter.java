/*
 * Feeds a RecyclerView with an optional banner header followed by music library entries. Banner
 * data arrives through setBannerItems, which inflates one page view per banner and resets the
 * selection. Binding the header attaches a BannerPagerAdapter, wires dot updates through
 * BannerPageChangeListener, and starts the auto-advance loop run by CarouselHandler.
 * mSelectedBanner and isCarouselDied are shared with those helpers, so the banner position and
 * loop state survive rebinding.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.remix.R;
import qsbk.app.remix.model.MusicBanner;
import qsbk.app.remix.model.MusicLib;
import app.remix.util.AppHelper;

public class MusicLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must match the message code handled by CarouselHandler.
     */
    private static final int CAROUSEL = 1001;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    final Context mContext;
    final String mFrom;
    Handler mHandler = new CarouselHandler(this);
    /**
     * Set by CarouselHandler when a tick finds no pager, letting the next header bind restart the
     * loop.
     */
    boolean isCarouselDied = false;
    private List<MusicLib> mItems;
    /**
     * Restored into the pager on each bind and updated on every page change.
     */
    private int mSelectedBanner = 0;
    private ArrayList<MusicBanner> mBannerItems;
    private ArrayList<View> mBannerViews;

    public MusicLibAdapter(Context context, List<MusicLib> items, String from) {
        mContext = context;
        mItems = items;
        mFrom = from;
    }

    private boolean hasBanner() {
        // A non-null but empty banner list counts as no banner, so no header row is added.
        return mBannerItems != null && mBannerItems.size() > 0;
    }

    /**
     * mBannerItems must be non-null here, since the loop reads its size.
     */
    private void onRefreshBanner() {
        mBannerViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mBannerItems.size(); i++) {
            // Views are inflated without a parent because BannerPagerAdapter attaches them to the
            // pager itself.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_sound_library_banner, null);
            mBannerViews.add(layout);
        }
        mSelectedBanner = 0;
        // Cancels any tick still queued for an old pager.
        mHandler.removeMessages(CAROUSEL);
    }

    /**
     * index must lie within mDots; every dot is cleared before one is set so exactly one ends up
     * selected.
     */
    final void setBannerDotSelected(ImageView[] mDots, int index) {
        mSelectedBanner = index;
        for (int i = 0; i < mDots.length; i++) {
            mDots[i].setSelected(false);
        }
        mDots[index].setSelected(true);
    }

    private void setBannerDotVisibile(ImageView[] dots, int bannerSize) {
        // Dots appear only when there are at least two banners, and only the first bannerSize of
        // them; for example 5 dots with 3 banners show dots 0 to 2, while a single banner hides
        // all dots.
        boolean needShow = mBannerItems != null && mBannerItems.size() > 1;
        for (int i = 0; i < dots.length; i++) {
            if (i < bannerSize && needShow) {
                dots[i].setVisibility(View.VISIBLE);
            } else {
                dots[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example 3 music items plus banners give 4 rows; with no banners they give 3.
        return (hasBanner() ? 1 : 0) + (mItems != null ? mItems.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && hasBanner() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // A new pager adapter is built on every bind, reusing the page views made in
            // onRefreshBanner.
            bannerHolder.mViewPager.setAdapter(new BannerPagerAdapter(mContext, mBannerItems, mBannerViews, mFrom));
            bannerHolder.mViewPager.setOnPageChangeListener(new BannerPageChangeListener(this, bannerHolder));
            setBannerDotVisibile(bannerHolder.mBannerDots, mBannerItems.size());
            setBannerDotSelected(bannerHolder.mBannerDots, mSelectedBanner);
            bannerHolder.mViewPager.setCurrentItem(mSelectedBanner);
            // The loop starts only with two or more banners, and only from the first page or after
            // it stopped; the first tick comes after 4 seconds, later ones every 6.
            if (mBannerItems.size() > 1 && (mSelectedBanner == 0 || isCarouselDied)) {
                mHandler.removeMessages(CAROUSEL);
                Message message = new Message();
                message.obj = bannerHolder.mViewPager;
                message.what = CAROUSEL;
                mHandler.sendMessageDelayed(message, 4 * 1000);
            }

        } else if (holder instanceof MusicCoverViewHolder) {
            final MusicCoverViewHolder musicHolder = (MusicCoverViewHolder) holder;
            // With a header, row positions are shifted by one; for example position 2 maps to
            // mItems[1].
            final MusicLib item = mItems.get(hasBanner() ? position - 1 : position);
            musicHolder.mMusicName.setText(item.name);
            musicHolder.mImage.setHeightRatio(0.6666666865348816);
            AppHelper.loadMusicLib(musicHolder.mImage, item.cover);
            holder.itemView.setOnClickListener(new MusicLibClickListener(this, item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sound_library_header, parent, false);
            holder = new BannerViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sound_library_item, parent, false);
            holder = new MusicCoverViewHolder(view);
        } else {
            // Only the header and item types are produced by getItemViewType, so any other type
            // fails fast.
            throw new RuntimeException("there is no type that matches the type: " + viewType);
        }
        return holder;
    }

    /**
     * Call this before the adapter is bound with banners.
     */
    public void setBannerItems(ArrayList<MusicBanner> items) {
        mBannerItems = items;
        onRefreshBanner();
    }
}
