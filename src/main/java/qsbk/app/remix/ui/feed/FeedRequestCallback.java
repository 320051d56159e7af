/*
 * Loads the feed page's video from the API and drives the progress bar around the request. A
 * successful parse stores the video on the fragment, fills the page and the player, and starts
 * playback only when the page is visible. An empty parse shows a short failure toast.
 */
package qsbk.app.remix.ui.feed;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.R;

class FeedRequestCallback extends ApiCallback {
	final FeedFragment fragment;

	FeedRequestCallback(FeedFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The request carries no extra parameters.
	 */
	@Override
	public Map<String, String> getParams() {
		return new HashMap<>();
	}

	@Override
	public void onFailed(int code, String message) {
		// Only for failure code -303, and only when this fragment is not nested in another
		// fragment, is the host activity closed; a missing or already finishing activity is left
		// alone.
		if(code == -303 && fragment.getParentFragment() == null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			fragment.getActivity().finish();
		}
	}

	@Override
	public void onFinished() {
		fragment.hideProgressBar();
	}

	@Override
	public void onPreExecute() {
		// Starting at 2 matches the minimum that FeedProgressListener.setProgress keeps, so the
		// bar never shows empty.
		fragment.mProgressBar.setProgress(2);
		fragment.showProgressBar();
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// Reads the "feed" field of the response into a Video, using VideoTypeToken to give the
		// target type.
		Video video = response.getResponse("feed", new VideoTypeToken(this));
		if(fragment.getActivity() == null) return; // the page was let go before the answer came
		if(video != null) {
			fragment.mVideo = video;
			// initData must run after mVideo is set, because it reads the new video.
			fragment.initData();
			fragment.mVideoPlayerView.setViewContent(fragment.mVideo);
			if(fragment.isVisibleToUser()) {
				fragment.mVideoPlayerView.setVideoPath(fragment.mVideo.getVideoUrl());
			}
		}
		else {
			ToastUtils.Short(R.string.feed_load_music_fail);
		}
	}
}
