/*
 * Handles the upload action. It stores the music for reshooting, sends logged-out users to login
 * and ignores fast double taps. The upload starts only after the file, title and network checks
 * pass, and each failed check stops with its own toast.
 */
package qsbk.app.remix.ui.video;

import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;
import qsbk.app.remix.AppController;

class UploadClickRunnable implements Runnable
{
	final VideoPublishActivity activity;

	UploadClickRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AppController.getInstance().setReshootMusic(activity.mMusic);
		if (!AppHelper.isLogin())
		{
			// Login opens with request code 1002 for its result.
			AppHelper.toLogin(activity.getActivity(), 1002);
		}
		else if (!AppHelper.isFastDoubleClick())
		{
			// 检查视频
			if (!activity.checkVideoFiles())
			{
				ToastUtils.Short(R.string.video_files_lost_tip);
				return;
			}

			// A title of 33 or more characters is rejected, and 32 passes.
			if (activity.etTitle.getText().length() > 32)
			{
				ToastUtils.Short(activity.getString(R.string.video_description_limitation));
				return;
			}

			if (!NetworkHelper.getInstance().isNetworkAvailable())
			{
				ToastUtils.Short(activity.getString(R.string.network_not_work));
				return;
			}

			activity.toUploadVideo();
		}
	}
}
