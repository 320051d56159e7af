/*
 * Runs the loading bar's scroll ticks. Each message 1 shows the bar, moves firstX left by the step
 * and wraps it, and places secondX one strip width beside it. It then schedules the next tick 25
 * ms later.
 */
package qsbk.app.live.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingBarHandler extends Handler {
	final LoadingBar loadingBar;

	LoadingBarHandler(LoadingBar loadingBar)
    {
	  this.loadingBar = loadingBar;
    }

	@Override
	public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      // Pending ticks are dropped first, so at most one tick stays scheduled.
      loadingBar.mHandler.removeMessages(1);
      switch (msg.what)
      {
      default:
        return;
      case 1:
      }
      loadingBar.setVisibility(View.VISIBLE);
      loadingBar.firstX -= loadingBar.mOffset;
      // Once firstX passes one strip width to the left, it jumps to one strip width to the right.
      if (loadingBar.firstX < -loadingBar.mWidthExpect)
        loadingBar.firstX = loadingBar.mWidthExpect;
      loadingBar.secondX = (loadingBar.firstX - loadingBar.mWidthExpect);
      if (loadingBar.secondX < -loadingBar.mWidthExpect)
        loadingBar.secondX =(loadingBar.firstX + loadingBar.mWidthExpect);
      if (loadingBar.getVisibility() == View.VISIBLE)
      {
        loadingBar.mHandler.sendEmptyMessageDelayed(1, 25L);
        loadingBar.postInvalidate();
      }
    }
}
