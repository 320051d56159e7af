/*
 * When run, removes the finished favor image held by the given end listener from that listener's
 * layout.
 */
package qsbk.app.live.widget;

class RemoveTargetRunnable implements Runnable {
	final FavorAnimEndListener owner;
	RemoveTargetRunnable(FavorAnimEndListener owner)
	  {
	    this.owner = owner;
	  }

	  @Override
	public void run()
	  {
	    owner.layout.removeView(this.owner.target);
	  }
}
