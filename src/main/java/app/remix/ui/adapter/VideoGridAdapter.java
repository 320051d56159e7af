/*
 * Shows videos as a grid of cover images, each with its vote count and a recommend badge. Taps are
 * routed through VideoItemClickListener to the optional listener set by setOnItemClickListener.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.util.AppHelper;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Video> mItems;
    /**
     * Package-visible so VideoItemClickListener can read it; null means taps are ignored.
     */
    AdapterView.OnItemClickListener mListener;

    public VideoGridAdapter(Context context, List<Video> items) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoItemViewHolder videoHolder = (VideoItemViewHolder) holder;
        final Video video = mItems.get(position);
        // All cells take the same height ratio from Video rather than a per-video value.
        videoHolder.mImage.setHeightRatio(Video.getRatio());
        AppHelper.loadVideoImage(videoHolder.mImage, video);
        // Concatenating with an empty string turns the numeric count into text.
        videoHolder.mLikeCountTV.setText("" + video.vote_count);
        // A flag of 0 hides the badge, and any other value shows it.
        videoHolder.mRecommendIV.setVisibility(video.recommend_flag == 0 ? View.GONE : View.VISIBLE);

        // The position is fixed when bound, so a later list change without rebinding reports the
        // old index.
        videoHolder.itemView.setOnClickListener(new VideoItemClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_channel_item_video_grid, parent, false);
        return new VideoItemViewHolder(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
