/*
 * When run, applies the layout's back-wheel degree to the given view, then calls the layout's
 * rotateWheel on that same view.
 */
package qsbk.app.live.widget;

import android.widget.ImageView;

class BackCarWheelRotateTask implements Runnable {

	final LargeGiftLayout layout;
	final ImageView view;

	BackCarWheelRotateTask(LargeGiftLayout layout, ImageView view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void run() {
		layout.setBackCarWheelDegree(view);
		layout.rotateWheel(view);
	}

}
