/*
 * Marks one battle video as voted once the server replies. On success it sets voted and selects
 * the icon. Failure codes -100 and -303 are handled exactly like success, and any other failure
 * only shows the error text. No path here clears the vote.
 */
package qsbk.app.remix.ui.feed;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.model.Video;

class VoteCallback extends ApiCallback {
  final MusicBattlePagerFragment fragment;
  final Video video;
  final ImageView ivVote;

  VoteCallback(MusicBattlePagerFragment fragment, Video video, ImageView ivVote) {
    this.fragment = fragment;
    this.video = video;
    this.ivVote = ivVote;
  }

  @Override public Map<String, String> getParams() {
    return new HashMap<>();
  }

  @Override public void onSuccess(ApiResponse response) {
    video.voted = true;
    ivVote.setSelected(true);
  }

  @Override public void onFinished() {

  }

  @Override public void onFailed(int code, String error) {
    if (code == -100 || code == -303) {
      video.voted = true;
      ivVote.setSelected(true);
      return;
    }
    ToastUtils.Short(error);
  }
}
