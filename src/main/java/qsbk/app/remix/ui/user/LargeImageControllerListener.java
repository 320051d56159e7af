/*
 * Handles the outcome of a Fresco image load for BrowseLargeImageActivity by reaching into its
 * fields: on failure it shows an error toast and the default avatar, and on success or failure it
 * hides the loading spinner.
 */
package qsbk.app.remix.ui.user;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;

class LargeImageControllerListener extends BaseControllerListener<ImageInfo> {

	final BrowseLargeImageActivity activity;

	LargeImageControllerListener(BrowseLargeImageActivity owner) {
		activity = owner;
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
		ToastUtils.Short(activity.getString(R.string.load_image_error));
		// On failure the large image view gets the default avatar URI, so it shows a placeholder
		// instead of staying blank.
		activity.ivFloatImage.setImageURI(Uri.parse(AppHelper.getAvatarDefault()));
		activity.pbLoading.setVisibility(View.GONE);
	}

	@Override
	public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
		super.onFinalImageSet(id, imageInfo, animatable);
		activity.pbLoading.setVisibility(View.GONE);
	}
}
