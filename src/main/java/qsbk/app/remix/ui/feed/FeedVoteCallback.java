/*
 * Applies the result of a vote toggle to the feed fragment's current video. On success it flips
 * voted, updates the icon and takes both counts from the response. On failure, code -100 flips the
 * flag and adds one to the count, and -101 flips it and subtracts one. Code -303 flips it and
 * adjusts the count by the new state. Any other code only resyncs the icon to the unchanged flag
 * and shows the error text.
 */
package qsbk.app.remix.ui.feed;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;

class FeedVoteCallback extends ApiCallback {
  final FeedFragment fragment;

  FeedVoteCallback(FeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override public Map<String, String> getParams() {
    return new HashMap<>();
  }

  @Override public void onSuccess(ApiResponse response) {
    fragment.mVideo.voted = !fragment.mVideo.voted;
    fragment.mVoteIV.setSelected(fragment.mVideo.voted);
    fragment.mVideo.vote_count = response.getSimpleDataInt("count");
    fragment.mVideo.comment_count = response.getSimpleDataInt("comment_count");
    fragment.updateVoteAndCommentCount(fragment.mVideo);
  }

  @Override public void onFinished() {
    fragment.mVoteLL.setClickable(true);
  }

  @Override public void onFailed(int code, String error) {
    if (code == -100) {
      fragment.mVideo.voted = !fragment.mVideo.voted;
      fragment.mVoteIV.setSelected(fragment.mVideo.voted);
      // Example: voted false with count 10 and code -100 ends as voted true with count 11.
      fragment.mVideo.vote_count += 1;
    } else if (code == -101) {
      fragment.mVideo.voted = !fragment.mVideo.voted;
      fragment.mVoteIV.setSelected(fragment.mVideo.voted);
      fragment.mVideo.vote_count -= 1;
    } else if (code == -303) {
      fragment.mVideo.voted = !fragment.mVideo.voted;
      fragment.mVoteIV.setSelected(fragment.mVideo.voted);
      if (fragment.mVideo.voted) {
        fragment.mVideo.vote_count += 1;
      } else {
        fragment.mVideo.vote_count -= 1;
      }
    } else {
      fragment.mVoteIV.setSelected(fragment.mVideo.voted);
      ToastUtils.Short(error);
    }

    fragment.updateVoteAndCommentCount();
  }
}
