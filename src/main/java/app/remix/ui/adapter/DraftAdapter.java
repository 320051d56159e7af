/*
 * Shows draft videos in a RecyclerView and reflects each draft's upload state in its row. On bind,
 * each row asks the shared upload helper for a task with the video's id. The row then shows idle
 * edit/upload/delete actions, a waiting label, a progress bar, a success label, or a failed state
 * with a reupload button. The adapter keeps the id and progress views of one tracked row in
 * package-visible fields. DraftUploadListener's runnables read and clear those fields on the
 * activity's handler. The listener registered in the constructor stays attached until
 * removeUploadVideoProgressListener is called.
 */
package app.remix.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;
import qsbk.app.remix.net.upload.UploadService;
import qsbk.app.remix.net.upload.UploadTask;
import qsbk.app.remix.ui.user.DraftActivity;
import qsbk.app.remix.ui.video.VideoPublishActivity;

import app.core.util.DensityUtils;
import app.core.util.Logger;
import app.remix.util.AppHelper;
import app.remix.util.CoverImageLoader;
import app.remix.util.StoragePaths;

public class DraftAdapter extends RecyclerView.Adapter<DraftViewHolder> {
    private static final String TAG = DraftAdapter.class.getSimpleName();
    DraftActivity mActivity;
    private List<Video> mItems;
    private CoverImageLoader mImageWorker;
    /**
     * Cover width in pixels: 70 dp converted once and passed to the image loader.
     */
    private final int mItemWidth;
    /**
     * Zero means no row is tracked. toVideoEdit and every upload result reset it to 0. Binding an
     * uploading task sets it.
     */
    long mUploadingVideoId; // 点击上传的videoId
    FrameLayout mSelectProgressLl; // 点击上传的时候显示进度条的FrameLayout
    TextView mSelectWaitTv; // 点击上传的时候显示等待的TextView
    /**
     * These four views belong to the tracked row's holder. They stay null until a row is selected
     * or bound as uploading, and UploadResultRunnable sets them back to null.
     */
    ProgressBar mSelectProgressView;
    TextView mSelectProgressTv;
    /**
     * Created during field initialisation, so it exists before the constructor registers it with
     * the helper.
     */
    private UploadListenerHelper.UploadVideoProgressListener mUploadVideoProgressListener = new DraftUploadListener(this);

    public DraftAdapter(DraftActivity activity, List<Video> dataList) {
        mActivity = activity;
        mItems = dataList;
        mItemWidth = DensityUtils.dp2Px(70);
        // The listener is registered with the single shared helper instance, so callbacks keep
        // arriving until removeUploadVideoProgressListener is called.
        UploadListenerHelper.getInstance().addListener(mUploadVideoProgressListener);
    }

    /**
     * Loads the cover from the group of videos the activity finds for this video, not from the
     * single video alone.
     */
    private void loadDraftCover(DraftViewHolder holder, Video video) {
        Logger.d(TAG, "uploading item load cover  " + video.id);
        ArrayList<Video> videos = mActivity.findSameVideos(video);
        mImageWorker.loadImage(videos, holder.ivImage);
    }

    final void notifyDataSetChanged(long videoId) {
        notifyDataSetChanged(videoId, false);
    }

    /**
     * Refreshes only the row whose video matches videoId. When no row matches, the whole list is
     * redrawn only if refreshList is true. Any exception is printed and swallowed.
     */
    final void notifyDataSetChanged(long videoId, boolean refreshList) {
        try {
            // indexOf uses Video.equals, so a probe built from the id alone must compare equal to
            // the listed item for the row to be found.
            int pos = mItems.indexOf(Video.newInstance(videoId));
            if (pos != -1 && pos < getItemCount()) {
                notifyItemChanged(pos);
            } else {
                if (refreshList) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged in, starts the upload service for the video and switches the row to the waiting
     * label at once. Otherwise it opens login with request code 101.
     */
    final void toUploadVideo(Video video, DraftViewHolder holder) {
        if (AppHelper.isLogin()) {
            UploadService.startActionUploadVideo(mActivity, video.id);
            holder.llAction.setVisibility(View.GONE);
            holder.llUploadProgress.setVisibility(View.GONE);
            holder.tvSuccess.setVisibility(View.GONE);
            holder.tvWait.setVisibility(View.VISIBLE);
            // This row becomes the tracked one only when the helper reports no waiting or
            // uploading task. A queued row is tracked later: progress for an untracked id triggers
            // a rebind, and onBindViewHolder then sees its task uploading.
            if (UploadListenerHelper.getInstance().isNoWaitingOrUploadingTask()) {
                // 当前上传队列是空队列
                mUploadingVideoId = video.id;
                mSelectProgressLl = holder.llUploadProgress;
                mSelectWaitTv = holder.tvWait;
                mSelectProgressView = holder.mProgressView;
                mSelectProgressTv = holder.tvProgress;
            }
        } else {
            AppHelper.toLogin(mActivity, 101);
        }
    }

    /**
     * Opens the publish screen with request code 103, passing the video's group. This happens only
     * for videos with a draft whose group is non-empty.
     */
    final void toVideoEdit(Video video, int position) {
        if (video.hasDraft()) {
            // 进入到草稿编辑页面
            ArrayList<Video> videos = mActivity.findSameVideos(position);
            if (videos != null && videos.size() > 0) {
                // Before leaving for editing, tracking is cleared, any running upload is stopped
                // and recorded files are deleted.
                mUploadingVideoId = 0;
                AppHelper.stopUploadServiceIfHasVideoUploading(mActivity);
                StoragePaths.deleteRecordFiles();
                Intent intent = new Intent();
                intent.setClass(mActivity, VideoPublishActivity.class);
                intent.putExtra("videos", videos);
                mActivity.startActivityForResult(intent, 103);
            }
        }
    }

    public void clearCache() {
        if (mImageWorker != null) {
            mImageWorker.clearCache();
        }
    }

    @Override
    public int getItemCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {
        Video video = mItems.get(position);
        // The loader is created lazily on the first bind and sized with the item count at that
        // moment.
        if (mImageWorker == null) {
            mImageWorker = new CoverImageLoader(mActivity, mItems.size(), mItemWidth);
        }
        loadDraftCover(holder, video);
        // task stays null when logged out, so logged-out rows always show the idle action buttons.
        UploadTask task = null;
        if (AppHelper.isLogin()) {
            task = UploadListenerHelper.getInstance().getTaskById(video.id);
        }
        if (task != null) {
            Logger.d(TAG, "uploading item refreshing and task state  " + task.getState());
            if (task.isUploading()) {
                holder.llAction.setVisibility(View.GONE);
                holder.tvWait.setVisibility(View.GONE);
                holder.tvSuccess.setVisibility(View.GONE);
                holder.llUploadProgress.setVisibility(View.VISIBLE);
                // Binding an uploading task makes this row the tracked one, so later progress
                // callbacks update these views directly.
                mUploadingVideoId = video.id;
                // The percentage comes from the helper's single current progress value, not from
                // the task.
                int progress = UploadListenerHelper.getInstance().getProgress();
                holder.mProgressView.setProgress(progress);
                holder.tvProgress.setText(mActivity.getString(R.string.uploading_progress, progress));
                mSelectProgressLl = holder.llUploadProgress;
                mSelectWaitTv = holder.tvWait;
                mSelectProgressView = holder.mProgressView;
                mSelectProgressTv = holder.tvProgress;
            } else if (task.isWaiting()) {
                holder.llAction.setVisibility(View.GONE);
                holder.tvWait.setVisibility(View.VISIBLE);
                holder.tvSuccess.setVisibility(View.GONE);
                holder.llUploadProgress.setVisibility(View.GONE);
            } else if (task.isSuccessed()) {
                holder.llAction.setVisibility(View.GONE);
                holder.tvWait.setVisibility(View.GONE);
                holder.tvSuccess.setVisibility(View.VISIBLE);
                holder.llUploadProgress.setVisibility(View.GONE);
            } else if (task.isFailed()) {
                // The failed state reuses the action bar but shows only the failure text and the
                // reupload button.
                holder.llAction.setVisibility(View.VISIBLE);
                holder.tvUpload.setVisibility(View.GONE);
                holder.tvDelete.setVisibility(View.GONE);
                holder.tvUploadFailed.setVisibility(View.VISIBLE);
                holder.btnReupload.setVisibility(View.VISIBLE);
                holder.tvWait.setVisibility(View.GONE);
                holder.tvSuccess.setVisibility(View.GONE);
                holder.llUploadProgress.setVisibility(View.GONE);
            }
            // Rows with a task get no item click, so waiting, uploading, finished or failed drafts
            // cannot open the editor from the row.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.llAction.setVisibility(View.VISIBLE);
            holder.tvEdit.setVisibility(View.VISIBLE);
            holder.tvUpload.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvUploadFailed.setVisibility(View.GONE);
            holder.btnReupload.setVisibility(View.GONE);
            holder.tvWait.setVisibility(View.GONE);
            holder.tvSuccess.setVisibility(View.GONE);
            holder.llUploadProgress.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new ItemEditClickListener(this, video, position));
        }
        // All four button listeners are rebound on every bind, so they capture this bind's video,
        // position and holder.
        holder.tvEdit.setOnClickListener(new EditButtonClickListener(this, video, position));
        holder.tvUpload.setOnClickListener(new UploadClickListener(this, video, holder));
        holder.btnReupload.setOnClickListener(new ReuploadClickListener(this, video, holder));
        holder.tvDelete.setOnClickListener(new DeleteClickListener(this, video));
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_draft_item, parent, false);
        DraftViewHolder vh = new DraftViewHolder(view);
        return vh;
    }

    /**
     * The adapter never removes its own listener; its owner has to call this.
     */
    public void removeUploadVideoProgressListener() {
        UploadListenerHelper.getInstance().removeListener(mUploadVideoProgressListener);
    }
}
