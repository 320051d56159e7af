/*
 * When run, applies the layout's car-wheel degree to the given view, then calls the layout's
 * rotateBackWheel on that same view.
 */
package qsbk.app.live.widget;

import android.widget.ImageView;

class CarWheelRotateTask implements Runnable {

	final LargeGiftLayout layout;
	final ImageView view;

	CarWheelRotateTask(LargeGiftLayout layout, ImageView view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void run() {
		layout.setCarWheelDegree(view);
		layout.rotateBackWheel(view);
	}
}
