/*
 * Builds a filter tagged with the vignette type code from two maps: the Lomo map in slot 1 and the
 * shared vignette map in slot 2.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class LomoFilter extends BaseFilter {
    public LomoFilter(Context context){
        type = FILTER_VIGNETTE;
        Resources res = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.lomo_map);
        mWidth1 = bmp.getWidth();
        mHeight1 = bmp.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        bmp.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        bmp.recycle();

        // The same local can be reused here because the first bitmap's pixels are already copied
        // and that bitmap has been recycled.
        bmp = BitmapFactory.decodeResource(res, R.drawable.vignette_map);
        mWidth2 = bmp.getWidth();
        mHeight2 = bmp.getHeight();
        mTexture2 = new int[mWidth2*mHeight2];
        bmp.getPixels(mTexture2, 0, mWidth2, 0, 0, mWidth2, mHeight2);
        bmp.recycle();
    }
}
