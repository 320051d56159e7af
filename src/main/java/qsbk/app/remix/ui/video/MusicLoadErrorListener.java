/*
 * Handles music player errors. Codes 3 and 4 retry the selected music when the network is up and
 * otherwise show a network-error toast. Code 2 deletes the local cache file and retries. Any other
 * code shows an unknown-error toast.
 */
package qsbk.app.remix.ui.video;

import com.cytatro.statsdk.StatSDK;

import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import qsbk.app.ye.videotools.player.OnErrorListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class MusicLoadErrorListener implements OnErrorListener {
	final VideoRecordActivity activity;

	MusicLoadErrorListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(VideoPlayer videoplayer, int what, int extra) {
		switch (what) {
            case 3:
            case 4: {
                if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                    ToastUtils.Short(activity.getString(R.string.tip_network_error));
                } else if (activity.mMusic != null) {
                    activity.chooseMusic(activity.mMusic);
                }
                break;
            }

            case 2: {
                if (activity.mMusic != null) {
                    activity.mMusic.deleteLocalCacheFile();
                    activity.chooseMusic(activity.mMusic);
                }
                break;
            }

            default: {
                ToastUtils.Short(activity.getString(R.string.tip_unknown_error));
                break;
            }
		}

		// Every error, whatever its branch, is logged as a stat event with what and extra as
		// strings; the music state is then reset and the adapter notified.
		StatSDK.onEvent(activity.getActivity(), "music_load_error", what + "",
				extra + "", "", "");
		if (activity.mMusic != null) {
			activity.mMusic.reset();
		}
		activity.mAdapter.notifyMusicCacheCompleted();
	}
}
