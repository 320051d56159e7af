/*
 * Moves a gift row's image so that its left edge sits at the right edge of the content bubble, by
 * setting the image's left margin to the bubble's left plus its width.
 */
package qsbk.app.live.widget;

import android.widget.RelativeLayout;

import qsbk.app.live.R;
import qsbk.app.live.widget.GiftLayout.GiftInfo;

class GiftImageOffsetTask implements Runnable {

	final GiftInfo info;

	GiftImageOffsetTask(GiftInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		// Run this after layout, because getLeft and getWidth are 0 until the bubble has been
		// measured and placed. For example, a left of 20 and a width of 150 give a margin of 170.
		final RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) info.findViewById(R.id.live_gift_image).getLayoutParams();
		// 偏移到气泡边上
		imgLp.leftMargin = info.findViewById(R.id.live_gift_content).getLeft() + info.findViewById(R.id.live_gift_content).getWidth();

		info.findViewById(R.id.live_gift_image).setLayoutParams(imgLp);
	}
}
