// Stand-in for the native video engine (not available here): the video reverser.
package qsbk.app.ye.videotools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native reverser of the video engine (decoding the frames and encoding them
 * backwards). Nothing is decoded: dst gets the bytes of src (all segments of a
 * "prefix%d.ts&from-to&" pattern, one after the other), so it has src's length and duration.
 */
public class VideoReverser {
    private static final Pattern SEGMENTS = Pattern.compile("(.*)%d(\\.\\w+)&(\\d+)-(\\d+)&");

    /**
     * true when dst holds the result; false when src can't be read or dst can't be written.
     */
    public static boolean reverse(String src, String dst, String tmpDir) {
        // tmpDir is never used in this stub. dst is written directly.
        if (!new MediaProbe(src).mSuccessed) return false;
        Matcher m = SEGMENTS.matcher(src);
        try (OutputStream out = new FileOutputStream(dst)) {
            if (m.matches()) {
                for (int i = Integer.parseInt(m.group(3)); i < Integer.parseInt(m.group(4)); i++) {
                    copy(new File(m.group(1) + i + m.group(2)), out);
                }
            } else {
                copy(new File(src), out);
            }
            return true;
        } catch (IOException e) {
            new File(dst).delete();
            return false;
        }
    }

    private static void copy(File from, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
