/*
 * Makes cover bitmaps for ImageResizer from a list of videos: the first video's frame at its cover
 * time becomes the image. Thumbnail size comes from the configured image size and Video.getRatio.
 */
package app.remix.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import qsbk.app.remix.model.Video;
import qsbk.app.ye.videotools.utils.ThumbNail;

/**
 * 加载草稿/上传视频的封面：取第一个视频在封面时间的帧
 */
public class CoverImageLoader extends ImageResizer {
    private final int mImageSize;

    public CoverImageLoader(Context context, int cacheSize, int imageSize) {
        super(context, cacheSize);
        mImageSize = imageSize;
    }

    @Override
    Bitmap processBitmap(Object data) {
        // Anything other than a non-empty list gives null, so no image is set.
        if (!(data instanceof List) || ((List) data).isEmpty()) {
            return null;
        }
        Video video = (Video) ((List) data).get(0);
        Bitmap bitmap = null;
        try {
            // The second size is the image size times the ratio, truncated: 300 with ratio 1.5
            // gives 450.
            ThumbNail thumbNail = ThumbNail.create(video.getPath(), mImageSize, (int) (mImageSize * Video.getRatio()), 0);
            bitmap = thumbNail.getFrameAt((int) video.coverTime);
            thumbNail.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when creating the thumbnail or grabbing the frame threw.
        return bitmap;
    }
}
