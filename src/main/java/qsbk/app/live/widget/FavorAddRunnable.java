/*
 * Wraps a call to FavorLayout.addFavor with a fixed colour index, so the call can run later as a
 * Runnable.
 */
package qsbk.app.live.widget;

class FavorAddRunnable implements Runnable {
	final FavorLayout layout;
	final int loveColorIndex;
	FavorAddRunnable(FavorLayout layout, int loveColorIndex)
	  {
	    this.layout = layout;
	    this.loveColorIndex = loveColorIndex;
	  }

	  @Override
	public void run()
	  {
		layout.addFavor(this.loveColorIndex);		  
	  }
}
