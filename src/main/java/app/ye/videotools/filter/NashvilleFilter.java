/*
 * Builds a one-map filter tagged with the color-map type code. The Nashville map is copied into
 * slot 1 as packed ARGB ints, and then its bitmap is recycled.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class NashvilleFilter extends BaseFilter {
    public NashvilleFilter(Context context){
        type = FILTER_COLORMAP;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_map);
        mWidth1 = bmp.getWidth();
        mHeight1 = bmp.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        bmp.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        bmp.recycle();
    }
}
