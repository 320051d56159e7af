/*
 * Builds the Inkwell filter: its single map fills slot 1, and slots 2 to 5 keep their null arrays
 * and zero sizes.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class InkwellFilter extends BaseFilter {
    public InkwellFilter(Context context){
        type = FILTER_INKWELL;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.inkwell_map);
        mWidth1 = bmp.getWidth();
        mHeight1 = bmp.getHeight();
        // The row stride equals the width, so pixel (x, y) sits at index y*width+x.
        mTexture1 = new int[mWidth1*mHeight1];
        bmp.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        bmp.recycle();
    }
}
