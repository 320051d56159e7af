/*
 * Holds the views of one draft row. DraftAdapter toggles their visibility to show idle actions,
 * waiting, uploading, success or failure, and may keep the four upload views of the tracked row.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import qsbk.app.remix.R;

public class DraftViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivImage;
    /**
     * Container for the idle edit, upload and delete actions. The failed state also uses it,
     * showing only the failure text and the reupload button.
     */
    public LinearLayout llAction;
    public TextView tvEdit;
    public TextView tvUpload;
    public TextView tvDelete;
    public TextView tvUploadFailed;
    /**
     * Looked up as a TextView although it acts as the reupload button.
     */
    public TextView btnReupload;
    public TextView tvWait;
    public TextView tvSuccess;

    /**
     * The progress frame, bar and percentage text. DraftAdapter stores these as the tracked row's
     * views while its upload runs.
     */
    public FrameLayout llUploadProgress;
    public ProgressBar mProgressView;
    public TextView tvProgress;

    public DraftViewHolder(View view) {
        super(view);
        ivImage = (ImageView) view.findViewById(R.id.image);
        llAction = (LinearLayout) view.findViewById(R.id.ll_action);
        tvEdit = (TextView) view.findViewById(R.id.iv_edit);
        tvUpload = (TextView) view.findViewById(R.id.iv_upload);
        tvDelete = (TextView) view.findViewById(R.id.iv_delete);
        tvUploadFailed = (TextView) view.findViewById(R.id.tv_upload_failed);
        btnReupload = (TextView) view.findViewById(R.id.btn_reupload);
        tvWait = (TextView) view.findViewById(R.id.tv_status_wait);
        tvSuccess = (TextView) view.findViewById(R.id.tv_status_success);
        llUploadProgress = (FrameLayout) view.findViewById(R.id.upload_progress_ll);
        mProgressView = (ProgressBar) view.findViewById(R.id.progress_id);
        tvProgress = (TextView) view.findViewById(R.id.upload_progress_tv);
    }
}
