/*
 * Builds the Brannan filter by decoding five drawable maps into slots 1 to 5, in the order
 * process, blowout, contrast, luma and screen. Each step decodes a bitmap, records its size,
 * copies its pixels into a new ARGB array and recycles it. At most one decoded bitmap is alive at
 * a time.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class BrannanFilter extends BaseFilter {
    public BrannanFilter(Context context){
        type = FILTER_BRANNAN;
        Resources resource = context.getResources();
        // If a map can't be decoded, decodeResource returns null and the next line throws.
        Bitmap process = BitmapFactory.decodeResource(resource, R.drawable.brannan_process);
        mWidth1 = process.getWidth();
        mHeight1 = process.getHeight();
        // The array holds width*height ints; a 256x256 map needs 65,536 entries, which is about
        // 256 KB.
        mTexture1 = new int[mWidth1*mHeight1];
        process.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        // Recycling after the copy frees the bitmap's pixel memory, and any read from the bitmap
        // after this would fail.
        process.recycle();

        Bitmap blowout = BitmapFactory.decodeResource(resource, R.drawable.brannan_blowout);
        mWidth2 = blowout.getWidth();
        mHeight2 = blowout.getHeight();
        mTexture2 = new int[mWidth2*mHeight2];
        blowout.getPixels(mTexture2, 0, mWidth2, 0, 0, mWidth2, mHeight2);
        blowout.recycle();

        Bitmap contrast = BitmapFactory.decodeResource(resource, R.drawable.brannan_contrast);
        mWidth3 = contrast.getWidth();
        mHeight3 = contrast.getHeight();
        mTexture3 = new int[mWidth3*mHeight3];
        contrast.getPixels(mTexture3, 0, mWidth3, 0, 0, mWidth3, mHeight3);
        contrast.recycle();

        Bitmap luma = BitmapFactory.decodeResource(resource, R.drawable.brannan_luma);
        mWidth4 = luma.getWidth();
        mHeight4 = luma.getHeight();
        mTexture4 = new int[mWidth4*mHeight4];
        luma.getPixels(mTexture4, 0, mWidth4, 0, 0, mWidth4, mHeight4);
        luma.recycle();

        Bitmap screen = BitmapFactory.decodeResource(resource, R.drawable.brannan_screen);
        mWidth5 = screen.getWidth();
        mHeight5 = screen.getHeight();
        mTexture5 = new int[mWidth5*mHeight5];
        screen.getPixels(mTexture5, 0, mWidth5, 0, 0, mWidth5, mHeight5);
        screen.recycle();
    }
}
