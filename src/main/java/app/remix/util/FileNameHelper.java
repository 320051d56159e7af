/*
 * Derives base names for saved files, either from a source path or from the current time.
 */
package app.remix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存视频时的文件名（不含扩展名）
 */
public class FileNameHelper {

    /**
     * 同一来源文件得到同一名字：文件名去掉扩展名
     */
    public static String getFileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: /a/clip.mp4 gives clip, while
        // /a/.hidden stays .hidden.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 按时间生成的新文件名
     */
    public static String getSaveFileName() {
        // Locale.US keeps the digits ASCII; two calls in the same millisecond get the same name.
        return "Remix_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
