/*
 * Fetches full details for one battle video and fills them into the given Video and player. Before
 * the request it shows the progress bar at a small starting value, and onFinished hides it again.
 * On success it copies the picture, both video URLs, song data and author from the parsed feed
 * object. It then refreshes the fragment's data and the player's content, and starts playback only
 * if the page is visible. A missing feed object shows a load-failure toast.
 */
package qsbk.app.remix.ui.feed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.widget.VideoPlayerView;
import qsbk.app.remix.R;

class VideoFetchCallback extends ApiCallback {
  final MusicBattlePagerFragment fragment;
  final Video video;
  final VideoPlayerView videoPlayer;

  VideoFetchCallback(MusicBattlePagerFragment fragment, Video video, VideoPlayerView videoPlayer) {
    this.fragment = fragment;
    this.video = video;
    this.videoPlayer = videoPlayer;
  }

  @Override public Map<String, String> getParams() {
    return new HashMap<>();
  }

  @Override public void onPreExecute() {
    fragment.mProgressBar.setProgress(2L);
    fragment.showProgressBar();
  }

  @Override public void onFinished() {
    fragment.hideProgressBar();
  }

  @Override public void onSuccess(ApiResponse response) {
    Video v = response.getResponse("feed", new VideoFetchTypeToken(this));
    if (v != null) {
      video.pic_url = v.pic_url;
      video.compressed_video_url = v.compressed_video_url;
      video.video_url = v.video_url;
      video.song_data = v.song_data;
      video.author = v.author;

      fragment.initData();
      videoPlayer.setViewContent(video);
      if (fragment.isVisibleToUser()) {
        videoPlayer.setVideoPath(video.getVideoUrl());
      }
    } else {
      ToastUtils.Short(R.string.feed_load_music_fail);
    }
  }

  @Override public void onFailed(int code, String error) {
    // Error text containing -303 closes the host activity, but only when this fragment has no
    // parent fragment and the activity is not already finishing.
    if (!TextUtils.isEmpty(error) && error.contains("-303")
        && fragment.getParentFragment() == null) {
      if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
        return;
      }
      fragment.getActivity().finish();
    }
  }
}
