/*
 * Builds the Earlybird filter from five drawable maps: curves, overlay, the shared vignette map,
 * blowout and the Earlybird map. They fill slots 1 to 5 in that order. Each map is decoded,
 * measured, copied into an ARGB array and recycled before the next one is loaded.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class EarlybirdFilter extends BaseFilter {
    public EarlybirdFilter(Context context){
        type = FILTER_EARLYBIRD;
        Resources res = context.getResources();
        // The sizes come from the decoded bitmap. BitmapFactory may scale it for screen density,
        // so they can differ from the image file's own pixel size.
        Bitmap curvesImage = BitmapFactory.decodeResource(res, R.drawable.earlybird_curves);
        mWidth1 = curvesImage.getWidth();
        mHeight1 = curvesImage.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        curvesImage.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        curvesImage.recycle();

        Bitmap overlayImage = BitmapFactory.decodeResource(res, R.drawable.earlybird_overlay_map);
        mWidth2 = overlayImage.getWidth();
        mHeight2 = overlayImage.getHeight();
        mTexture2 = new int[mWidth2*mHeight2];
        overlayImage.getPixels(mTexture2, 0, mWidth2, 0, 0, mWidth2, mHeight2);
        overlayImage.recycle();

        // Here the vignette map goes in slot 3. The Sutro filter keeps the same image in slot 1,
        // and the Lomo and XPro filters keep it in slot 2.
        Bitmap blackImage = BitmapFactory.decodeResource(res, R.drawable.vignette_map);
        mWidth3 = blackImage.getWidth();
        mHeight3 = blackImage.getHeight();
        mTexture3 = new int[mWidth3*mHeight3];
        blackImage.getPixels(mTexture3, 0, mWidth3, 0, 0, mWidth3, mHeight3);
        blackImage.recycle();

        Bitmap flowImage = BitmapFactory.decodeResource(res, R.drawable.earlybird_blowout);
        mWidth4 = flowImage.getWidth();
        mHeight4 = flowImage.getHeight();
        mTexture4 = new int[mWidth4*mHeight4];
        flowImage.getPixels(mTexture4, 0, mWidth4, 0, 0, mWidth4, mHeight4);
        flowImage.recycle();

        Bitmap mapImage = BitmapFactory.decodeResource(res, R.drawable.earlybird_map);
        mWidth5 = mapImage.getWidth();
        mHeight5 = mapImage.getHeight();
        mTexture5 = new int[mWidth5*mHeight5];
        mapImage.getPixels(mTexture5, 0, mWidth5, 0, 0, mWidth5, mHeight5);
        mapImage.recycle();
    }
}
