/*
 * Builds the Sutro filter from five drawable maps: the shared vignette map, metal, soft light,
 * edge burn and curves, in slots 1 to 5. Each map is decoded, measured, copied into a new ARGB
 * array and recycled before the next decode. Peak bitmap memory therefore stays at one image plus
 * the arrays already filled.
 */
package app.ye.videotools.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import qsbk.app.ye.videotools.R;

public class SutroFilter extends BaseFilter {
    public SutroFilter(Context context){
        type = FILTER_SUTRO;
        Resources resource = context.getResources();
        // Unlike the Earlybird, Lomo and XPro filters, this one loads the vignette map first, so
        // slot 1 holds it.
        Bitmap vignette = BitmapFactory.decodeResource(resource, R.drawable.vignette_map);
        mWidth1 = vignette.getWidth();
        mHeight1 = vignette.getHeight();
        mTexture1 = new int[mWidth1*mHeight1];
        vignette.getPixels(mTexture1, 0, mWidth1, 0, 0, mWidth1, mHeight1);
        vignette.recycle();

        Bitmap sutroMetal = BitmapFactory.decodeResource(resource, R.drawable.sutro_metal);
        mWidth2 = sutroMetal.getWidth();
        mHeight2 = sutroMetal.getHeight();
        mTexture2 = new int[mWidth2*mHeight2];
        sutroMetal.getPixels(mTexture2, 0, mWidth2, 0, 0, mWidth2, mHeight2);
        sutroMetal.recycle();

        Bitmap softLight = BitmapFactory.decodeResource(resource, R.drawable.soft_light);
        mWidth3 = softLight.getWidth();
        mHeight3 = softLight.getHeight();
        mTexture3 = new int[mWidth3*mHeight3];
        softLight.getPixels(mTexture3, 0, mWidth3, 0, 0, mWidth3, mHeight3);
        softLight.recycle();

        Bitmap edgeBurn = BitmapFactory.decodeResource(resource, R.drawable.sutro_edge_burn);
        mWidth4 = edgeBurn.getWidth();
        mHeight4 = edgeBurn.getHeight();
        mTexture4 = new int[mWidth4*mHeight4];
        edgeBurn.getPixels(mTexture4, 0, mWidth4, 0, 0, mWidth4, mHeight4);
        edgeBurn.recycle();

        Bitmap curves = BitmapFactory.decodeResource(resource, R.drawable.sutro_curves);
        mWidth5 = curves.getWidth();
        mHeight5 = curves.getHeight();
        mTexture5 = new int[mWidth5*mHeight5];
        curves.getPixels(mTexture5, 0, mWidth5, 0, 0, mWidth5, mHeight5);
        // After this last recycle, only the five int arrays hold image data; none of the decoded
        // bitmaps can still be used.
        curves.recycle();
    }
}
