/*
 * Handles one comment post, built from the text, video and optional feed fragment passed in at
 * construction. The request form holds the comment text plus ref_id and reply_to, both fixed at
 * "0". On success it shows a toast, clears the input box, hides the keyboard and copies the
 * server's vote and comment totals into the shared Video object. On failure it shows a snackbar
 * with the server's error text, and onFinished makes the send button clickable again.
 */
package qsbk.app.remix.ui.feed;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.KeyboardUtils;
import app.core.util.ToastUtils;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.R;

class CommentPostCallback extends ApiCallback {
  final BaseVideoDetailActivity activity;
  final String content;
  final Video video;
  final FeedFragment fragment;

  CommentPostCallback(BaseVideoDetailActivity activity, String content, Video video,
      FeedFragment fragment) {
    this.activity = activity;
    this.content = content;
    this.video = video;
    this.fragment = fragment;
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>();
    params.put("content", content);
    params.put("ref_id", "0");
    params.put("reply_to", "0");
    return params;
  }

  @Override public void onSuccess(ApiResponse response) {
    ToastUtils.Short(R.string.comment_success);
    activity.mCommentET.setText("");
    KeyboardUtils.hideSoftInput(activity.getActivity());
    video.vote_count = response.getSimpleDataInt("vote_count");
    video.comment_count = response.getSimpleDataInt("comment_count");
    // The fragment may be null, and then only the Video object gets the new counts.
    if (fragment != null) {
      fragment.updateVoteAndCommentCount(video);
    }
  }

  @Override public void onFinished() {
    activity.mBtnSend.setClickable(true);
  }

  @Override public void onFailed(int code, String error) {
    activity.showSnackbar(activity.getString(R.string.comment_fail) + ": " + error,
        activity.getString(R.string.comment_fail_confirm));
  }
}
