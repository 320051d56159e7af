package app.remix.util;

import android.view.animation.Interpolator;

/**
 * Uses a precomputed table of 300 samples of a damped cosine: 1 − cos(0.0314·i)·2.71^(rate·i).
 */
public final class DampedInterpolator implements Interpolator {
    double[] values;

    public DampedInterpolator() {
        int x = 300;
        // rate = ln(0.1)/300, so the amplitude falls to about one tenth by the last sample.
        double rate = Math.log(0.1 / Math.abs(1f)) / x;
        double rate2 = 0.03141592653589793;
        if (rate > 0.0D) {
            rate *= -1.0D;
        }

        values = new double[x];
        for (int i = 0; i < x; i++) {
            values[i] = 1 + Math.cos(rate2 * i) * (Math.pow(2.71, i * rate) * -1.0D);
        }
    }

    @Override
    public final float getInterpolation(float input) {
        float fd = (float) values[values.length - 1];
        // Picks the nearest lower sample. When input is 1.0 or above, the index runs past the end, so
        // the last sample is returned.
        int loc = (int) Math.floor(values.length * input);
        if (loc < values.length) {
            fd = (float) values[loc];
        }
        return fd;
    }
}
