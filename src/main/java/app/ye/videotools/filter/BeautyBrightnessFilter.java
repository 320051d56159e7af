/*
 * Loads one lookup image into slot 1 and tags the filter with the high-contrast type code rather
 * than a code of its own.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class BeautyBrightnessFilter extends BaseFilter {
    public BeautyBrightnessFilter(Context context){
        type = FILTER_HIGHCONTRAST;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautybrightness);
        mWidth1 = bmp.getWidth();
        mHeight1 = bmp.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        // The pixels must be copied before recycle, because the bitmap can't be read afterward.
        bmp.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        bmp.recycle();
    }
}
