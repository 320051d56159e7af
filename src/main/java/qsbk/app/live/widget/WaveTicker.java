package qsbk.app.live.widget;

/**
 * Draws one wave frame. It redraws the layout and advances the two wave indices by 5 and 15,
 * wrapping each to 0 once it reaches its point array's length. It then calls loadWave.
 */
class WaveTicker implements Runnable {
	final LargeGiftLayout layout;
	WaveTicker(LargeGiftLayout layout)
    {
      this.layout = layout;
    }

	@Override
	public void run()
    {
      layout.invalidate();
      layout.waveIndex1 = (5 + layout.waveIndex1);
      layout.waveIndex2 = (15 + layout.waveIndex2);
      if (layout.waveIndex1 >= layout.wavePoints1.length)
        layout.waveIndex1 = 0;
      if (layout.waveIndex2 >= layout.wavePoints2.length)
        layout.waveIndex2 = 0;
      layout.loadWave();
    }
}
