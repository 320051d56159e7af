/*
 * Makes a Fresco image view take its height from its measured width times a settable ratio,
 * falling back to normal measuring when the ratio is not positive.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class DynamicHeightDraweeView extends SimpleDraweeView
{
	private double mHeightRatio;

	public DynamicHeightDraweeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public DynamicHeightDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	public DynamicHeightDraweeView(Context context)
	{
		super(context);
	
	}

	public double getHeightRatio()
	{
		return mHeightRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A ratio of 0, the initial value, or a negative ratio uses the parent's normal
		// measurement.
		if (mHeightRatio > 0.0)
		{
			// set the image views size
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// E.g. a width of 400 and a ratio of 0.75 give a height of 300; the height spec is
			// ignored on this path.
			int height = (int) (width * mHeightRatio);

			setMeasuredDimension(width, height);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setHeightRatio(double ratio)
	{
		// Relayout is requested only when the ratio actually changes, so setting the same value
		// repeatedly costs nothing.
		if (ratio != mHeightRatio)
		{
			mHeightRatio = ratio;
			requestLayout();
		}
	}
}
