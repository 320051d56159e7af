package qsbk.app.ye.videotools.utils;

import java.io.RandomAccessFile;

/**
 * Beat positions of a PCM WAV file by energy-flux onset detection: the mono signal is cut into
 * frames of about 23 ms, and a frame whose rise in energy over the previous one stands well above
 * the average rise around it, is a local peak and reaches a tenth of the largest rise marks a
 * beat. Other formats give no beats.
 */
public class AudioBeat {
    private static final int MIN_GAP_MS = 250;

    /**
     * Ascending beat times in ms; an empty array when there are none or the file isn't PCM WAV.
     */
    public static int[] getBeatPosition(String musicPath) {
        try (RandomAccessFile raf = new RandomAccessFile(musicPath, "r")) {
            byte[] h = new byte[12];
            raf.readFully(h);
            // Only RIFF/WAVE is read. A file shorter than 12 bytes throws in readFully and also
            // yields no beats.
            if (!new String(h, 0, 4, "ISO-8859-1").equals("RIFF") || !new String(h, 8, 4, "ISO-8859-1").equals("WAVE")) {
                return new int[0];
            }
            int format = 0, channels = 0, rate = 0, bits = 0;
            long pos = 12;
            while (pos + 8 <= raf.length()) {
                raf.seek(pos);
                raf.readFully(h, 0, 8);
                String id = new String(h, 0, 4, "ISO-8859-1");
                // Little-endian unsigned 32-bit. The top byte is widened to long so sizes over 2
                // GB stay positive.
                long size = (h[4] & 0xff) | ((h[5] & 0xff) << 8) | ((h[6] & 0xff) << 16) | ((long) (h[7] & 0xff) << 24);
                if (id.equals("fmt ")) {
                    format = Short.reverseBytes(raf.readShort());
                    channels = Short.reverseBytes(raf.readShort());
                    rate = Integer.reverseBytes(raf.readInt());
                    // Skips byte rate and block align (4 + 2 bytes) to reach bits per sample.
                    raf.skipBytes(6);
                    bits = Short.reverseBytes(raf.readShort());
                } else if (id.equals("data")) {
                    // Only integer PCM (format 1) at 8 or 16 bits is analysed, and fmt must come
                    // before data.
                    if (format != 1 || channels <= 0 || rate <= 0 || (bits != 8 && bits != 16)) return new int[0];
                    // A size claiming more than the file holds is cut to the bytes present.
                    byte[] data = new byte[(int) Math.min(size, raf.length() - pos - 8)];
                    raf.readFully(data);
                    return detect(data, channels, rate, bits / 8);
                }
                // Chunks are padded to even length, so an odd size skips one more byte.
                pos += 8 + size + (size & 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    private static int[] detect(byte[] data, int channels, int rate, int bytes) {
        // About 23 ms per frame: 44100 Hz gives 1025 samples.
        int frameSamples = Math.max(1, rate / 43);
        int stride = channels * bytes;
        // A trailing partial frame is dropped.
        int frames = data.length / stride / frameSamples;
        double[] flux = new double[frames];
        double last = 0;
        for (int f = 0; f < frames; f++) {
            double energy = 0;
            for (int s = 0; s < frameSamples; s++) {
                int off = (f * frameSamples + s) * stride;
                double mono = 0;
                for (int c = 0; c < channels; c++) {
                    // 16-bit samples are signed little-endian. 8-bit samples are unsigned around
                    // 128 and shifted left 8 to the same scale.
                    int o = off + c * bytes;
                    mono += bytes == 2 ? (short) ((data[o] & 0xff) | (data[o + 1] << 8)) : ((data[o] & 0xff) - 128) << 8;
                }
                mono /= channels;
                energy += mono * mono;
            }
            energy /= frameSamples;
            // Only rises count; falling energy gives zero flux.
            flux[f] = Math.max(0, energy - last);
            last = energy;
        }
        double maxFlux = 0;
        for (double v : flux) maxFlux = Math.max(maxFlux, v);
        int[] beats = new int[frames];
        int count = 0;
        // Starting at -250 lets a beat at 0 ms pass the gap test.
        long lastBeat = -MIN_GAP_MS;
        int window = 43; // about one second on each side
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            // Up to 87 frames, cut short near both ends of the track.
            int from = Math.max(0, f - window), to = Math.min(frames, f + window + 1);
            for (int i = from; i < to; i++) sum += flux[i];
            double mean = sum / (to - from);
            boolean peak = (f == 0 || flux[f] >= flux[f - 1]) && (f == frames - 1 || flux[f] > flux[f + 1]);
            // Frame start in ms. Frame 100 at 44100 Hz is 100*1025*1000/44100 = 2324 ms. long
            // keeps the product from overflowing.
            long ms = (long) f * frameSamples * 1000 / rate;
            // All four are needed: local peak, a tenth of the largest rise, 1.5 times the local
            // mean, and 250 ms since the last beat. Beats come out ascending.
            if (peak && flux[f] > maxFlux * 0.1 && flux[f] > mean * 1.5 && ms - lastBeat >= MIN_GAP_MS) {
                beats[count++] = (int) ms;
                lastBeat = ms;
            }
        }
        int[] result = new int[count];
        System.arraycopy(beats, 0, result, 0, count);
        return result;
    }
}
