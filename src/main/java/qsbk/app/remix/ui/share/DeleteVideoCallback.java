/*
 * Handles the server reply to the video delete request that ShareActivity.doDeleteVideo posts,
 * sending a delete_type field and closing the activity with the deleted video on success.
 */
package qsbk.app.remix.ui.share;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class DeleteVideoCallback extends ApiCallback {

    DeleteVideoCallback(ShareActivity activity) {
        this.activity = activity;
    }

    final ShareActivity activity;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("delete_type", "set_tag");
        return params;
    }

    /**
     * Dismisses the saving dialog that doDeleteVideo opened before posting.
     */
    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.delete_video_success);
        Intent intent = new Intent();
        // The deleted video goes back to the caller under deleteArticle with result code 1005, and
        // the account count and delete list are updated after finish is requested.
        intent.putExtra("deleteArticle", activity.mVideo);
        activity.setResult(1005, intent);
        activity.finish();
        activity.updateDeleteVideoCache();
    }
}
