/*
 * Draws a scrolling strip made by tiling a drawable across the view's width. Two copies of the
 * tiled bitmap are drawn at firstX and secondX. After show, a LoadingBarHandler moves both copies
 * on each tick and redraws the view. clear stops the ticks, hides the view, resets the offsets and
 * frees the bitmap. onDraw rebuilds the bitmap on the next draw.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.core.util.DensityUtils;
import qsbk.app.live.R;

public class LoadingBar extends ImageView {
	int mWidthExpect;
	float mOffset;
	float firstX = 0;
	float secondX = 0;
	private Bitmap mBitmap;
	Handler mHandler;
	private final int SPEED_TIME = 25;
	
	public LoadingBar(Context context) {
		super(context);
		init();
	}

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The step per tick is one fortieth of 20 dp.
		mOffset = DensityUtils.dp2Px(20) / 4f / 10f;
		mHandler = new LoadingBarHandler(this);
	}

	public void clear(){
		mHandler.removeMessages(1);
		setVisibility(View.GONE);
		firstX = 0;
		secondX = 0;
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	public Bitmap createRepeater(int expectWidth) {
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_connecting);
			int bitmapWidth = bitmap.getWidth();
			// Ceiling division: a width of 250 with a 100-pixel tile gives 3 tiles.
			int repeat = (expectWidth + bitmapWidth - 1) / bitmapWidth;
			mWidthExpect = expectWidth;
			// A width that is not a whole number of tiles gets one more tile, and mWidthExpect
			// becomes the tiled width. For 250 this gives 4 tiles and a width of 400.
			if (mWidthExpect % bitmapWidth != 0) {
				repeat++;
				mWidthExpect = repeat * bitmapWidth;
			}
			// When both offsets are equal, as after clear, the second copy is placed one strip
			// width to the left of the first.
			if(secondX == firstX){
				secondX = firstX - mWidthExpect;
				if(secondX < -mWidthExpect){
					secondX = firstX + mWidthExpect;
				}
			}
			
			Bitmap resultBitmap = Bitmap.createBitmap(mWidthExpect, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			for (int i = 0; i < repeat; i++) {
				canvas.drawBitmap(bitmap, i * bitmapWidth, 0, null);
			}
			bitmap.recycle();
			return resultBitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return null;
		}
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		float myWidth = getWidth();
		float myHeight = getHeight();
		// Drawing waits until the view has a size, because the strip width comes from the view
		// width.
		if(myWidth > 0 && myHeight > 0){
			if(mBitmap == null){
				mBitmap = createRepeater((int) myWidth);
			}
			if(mBitmap != null){
				canvas.clipRect(0, 0, myWidth, myHeight);
				canvas.drawBitmap(mBitmap, firstX, 0, null);
				canvas.drawBitmap(mBitmap, secondX, 0, null);
			}
		}
	}

	public void show(int delay){
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, delay);
	}
}
