/*
 * Replaces the cover button's image with the thumbnail at the chosen cover time, releasing the old
 * bitmap before setting the new one.
 */
package qsbk.app.remix.ui.video;

import android.graphics.Bitmap;

import app.core.util.ImageUtils;

class UpdateCoverImageRunnable implements Runnable
{
	final VideoPublishActivity activity;
	
	UpdateCoverImageRunnable(VideoPublishActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// 显示缩略图预览
		ImageUtils.releaseImageBitmap(activity.btnVideoCover);
		Bitmap bitmap = activity.getOnTimeCoverThumb(activity.lastTimeOfFrame);
		activity.btnVideoCover.setImageBitmap(bitmap);
	}
}
