/*
 * Shows videos in a grid of cells half the screen wide, where entries with special ids become tab
 * header rows or invisible spacer cells. getItemViewType maps each entry to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either a
 * VideoViewHolder or a TabViewHolder. Cell size is fixed at construction and shared with
 * VideoThumbWorker, which renders animated thumbnails when the app flag held in mBiuEnable is on.
 * Taps go through VideoClickListener to the listener set with setOnItemClickListener.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import app.core.util.DensityUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.BaseDiscoverFragment;
import app.remix.util.AppHelper;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean mBiuEnable;
    private Context mContext;
    private List<Video> mItems;
    AdapterView.OnItemClickListener mListener;
    final int mItemWidth;
    final int mItemHeight;
    private float mRatio;
    private VideoThumbWorker mImageWorker;
    private boolean mHideRecommendIcon = false;

    public VideoAdapter(Context context, List<Video> videos, boolean hideRecommendIcon) {
        mItems = videos;
        mContext = context;
        // With a screen 1080 pixels wide, each cell is 540 wide and, at the 4:3 ratio below, 720
        // tall.
        mItemWidth = DensityUtils.getScreenWidth() / 2;
        mBiuEnable = AppController.getInstance().isBiuEnable();

        mRatio = 4f / 3f;

        mItemHeight = (int) (mItemWidth * mRatio);
        // The worker reads mItemWidth and mItemHeight from this adapter, so both are set before
        // the worker is created.
        mImageWorker = new VideoThumbWorker(this, mContext, 20);
        mHideRecommendIcon = hideRecommendIcon;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_TAB_BAR = 1;

    @Override
    public int getItemViewType(int position) {
        Video video = mItems.get(position);
        // Only the live and video tab ids become tab rows. Every other entry, including the empty
        // placeholder id, uses the item layout.
        if (video.id == Video.ID_TAB_LIVE || video.id == Video.ID_TAB_VIDEO) {
            return TYPE_TAB_BAR;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Video video = mItems.get(position);
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // The empty placeholder keeps its grid slot but is drawn invisible. Because holders
            // are recycled, every other item sets visibility back to visible.
            if (video.id == Video.ID_EMPTY_ARTICLE) {
                videoHolder.itemView.setVisibility(View.INVISIBLE);
            }
            else {
                videoHolder.itemView.setVisibility(View.VISIBLE);

                // The same 4:3 ratio used for mItemHeight sets the image height, so it matches the
                // size the thumbnail worker renders.
                videoHolder.mImage.setHeightRatio(mRatio);
                // When the flag is on, only the animated thumbnail built from video_url is loaded;
                // this branch does not set the count text or icon.
                if (mBiuEnable) {
                    mImageWorker.loadImage(video.video_url, videoHolder.mImage);
                }
                else if (video.isLiveVideo()) {
                    videoHolder.mNumTv.setText(video.getVisitorsCount() + "");
                    videoHolder.mNumIcon.setImageResource(R.drawable.ic_live_view);
                    AppHelper.loadVideoImage(videoHolder.mImage, video.getPreviewColor(), video.getThumbUrl(), video.id, true);
                } else {
                    videoHolder.mNumTv.setText(video.getVoteCount() + "");
                    videoHolder.mNumIcon.setImageResource(R.drawable.ic_like);
                    AppHelper.loadVideoImage(videoHolder.mImage, video, BaseDiscoverFragment.COVER_WIDTH,
                            BaseDiscoverFragment.COVER_HEIGHT, true);
                }

                if(video.author != null) {
                    videoHolder.mUserName.setText(video.author.name);
                    AppHelper.loadAvatar(videoHolder.mAvatar, video.author.headurl);
                }
                videoHolder.mMusicName.setText(video.getContent());
                // The recommend icon shows only when the adapter was not told to hide it and the
                // video's recommend_flag is non-zero.
                videoHolder.ivLocal.setVisibility(!mHideRecommendIcon && video.recommend_flag != 0 ? View.VISIBLE : View.GONE);

                // The listener captures the bound position, and that position is what the
                // registered listener receives.
                videoHolder.itemView.setOnClickListener(new VideoClickListener(this, position));
            }
        }
        else if (holder instanceof TabViewHolder) {
            TabViewHolder tabHolder = (TabViewHolder) holder;
            if (video.id == Video.ID_TAB_LIVE) {
                tabHolder.mTabTitle.setText(mContext.getString(R.string.tab_union_feed_live));
            }
            else if (video.id == Video.ID_TAB_VIDEO) {
                tabHolder.mTabTitle.setText(mContext.getString(R.string.tab_union_feed_video));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM) {
            final View itemView = inflater.inflate(R.layout.item_album_grid, parent, false);
            viewHolder = new VideoViewHolder(itemView);
        }
        else if (viewType == TYPE_TAB_BAR) {
            final View itemView = inflater.inflate(R.layout.item_album_grid_tab, parent, false);
            viewHolder = new TabViewHolder(itemView);
        }
        else {
            // Any view type other than the two returned by getItemViewType is rejected.
            throw new RuntimeException("there is no type that matches the type: " + viewType);
        }
        return viewHolder;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

}
