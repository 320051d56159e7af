/*
 * Blurs a mutable ARGB_8888 copy of the source and leaves the source untouched. Each of the three
 * rounds is a horizontal pass and then a vertical one, and each pass keeps a running sum over a
 * window of 2r+1 pixels.
 */
package qsbk.app.core.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur (three passes, close to a Gaussian) of a bitmap; returns a new bitmap.
 */
public class BlurUtils {
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the plain copy.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Rows of pixels are blurred into tmp, then columns of tmp are blurred back into
            // pixels, so every round ends with the result in pixels.
            blur(pixels, tmp, w, h, radius, 1, w);
            blur(tmp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs len-long lines of in into out; step walks along a line, lineStep between lines.
     */
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Seeds the window for index 0 with indices -r..r clamped to the line, so edge
                // pixels are repeated. For example, with r = 1 and div = 3 the window reads pixels
                // 0, 0 and 1.
                int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding index i+r+1 and dropping i-r, both clamped.
                // Alpha uses >>> so it stays unsigned.
                int add = in[base + Math.min(i + r + 1, len - 1) * step];
                int sub = in[base + Math.max(i - r, 0) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
