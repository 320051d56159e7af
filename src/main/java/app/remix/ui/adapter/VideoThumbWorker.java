/*
 * Builds looping animated thumbnails for VideoAdapter cells. Given a video path, it extracts five
 * frames at the adapter's cell size and returns them to ImageWorker as an AnimationDrawable.
 */
package app.remix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import app.remix.util.ImageWorker;
import qsbk.app.ye.videotools.utils.ThumbNail;

class VideoThumbWorker extends ImageWorker  {
    final VideoAdapter adapter;
    protected VideoThumbWorker(VideoAdapter adapter, Context context, int mImageSize) {
        super(context, mImageSize);
        this.adapter = adapter;
    }

    @Override
    protected AnimationDrawable processBitmap(Object data) {
        // Any data other than a path string yields null.
        if (!(data instanceof String)) {
            return null;
        }

        String path = (String)data;
        ThumbNail thumbNail = ThumbNail.create(path, adapter.mItemWidth, adapter.mItemHeight, 5);

        AnimationDrawable animationDrawable = new AnimationDrawable();

        final Bitmap[] bitmaps = new Bitmap[5];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = thumbNail.getFrame(i);
        }

        // Every frame gets the same duration: the value returned by getFrameRate.
        int duration = thumbNail.getFrameRate();
        for (int i = 0; i < 5; i++) {
            animationDrawable.addFrame(new BitmapDrawable(mResources, bitmaps[i]),
                    duration);
        }
        // play the inner frames back in reverse so the loop runs forth and back
        for (int i = 3; i > 0; i--) {
            animationDrawable.addFrame(new BitmapDrawable(mResources, bitmaps[i]),
                    duration);
        }

        // Frames 0 to 4 followed by 3 down to 1 make an eight-frame cycle, so when it loops the
        // end joins the start without showing frame 0 twice.
        animationDrawable.setOneShot(false);

        // Releases the extractor once all five frames have been taken from it.
        thumbNail.release();
        return  animationDrawable;
    }
}
