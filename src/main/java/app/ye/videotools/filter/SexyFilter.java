/*
 * Builds a one-map filter with its own type code. It copies the sexy resource into slot 1 as ARGB
 * ints, then recycles the bitmap.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class SexyFilter extends BaseFilter {

    public SexyFilter(Context context){
        type = FILTER_SEXY;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sexy);
        mWidth1 = bmp.getWidth();
        mHeight1 = bmp.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        bmp.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        bmp.recycle();
    }
}
