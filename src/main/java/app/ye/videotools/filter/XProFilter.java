/*
 * Builds a filter tagged with the FILTER_XPROLL type code from two maps: the XPro map in slot 1
 * and the shared vignette map in slot 2, the same layout as the Lomo filter.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class XProFilter extends BaseFilter {
    public XProFilter(Context context){
        type = FILTER_XPROLL;
        Resources resources = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.xpro_map);
        mWidth1 = bmp.getWidth();
        mHeight1 = bmp.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        bmp.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        bmp.recycle();

        // Only two maps are loaded, so slots 3 to 5 stay null with zero sizes.
        bmp = BitmapFactory.decodeResource(resources, R.drawable.vignette_map);
        mWidth2 = bmp.getWidth();
        mHeight2 = bmp.getHeight();
        mTexture2 = new int[mWidth2*mHeight2];
        bmp.getPixels(mTexture2, 0, mWidth2, 0, 0, mWidth2, mHeight2);
        bmp.recycle();
    }
}
