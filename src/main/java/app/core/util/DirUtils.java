/*
 * Folder and file creation helpers, plus storage checks that pass straight through to SystemInfo.
 */
package app.core.util;

import java.io.File;
import java.io.IOException;

/**
 * Folder and external-storage helpers.
 */
public class DirUtils {
    public static boolean createFolder(String path) {
        File dir = new File(path);
        // True if the folder is already there or mkdirs made it; false when a file takes the path
        // or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File createNewFile(String dir, String name) throws IOException {
        createFolder(dir);
        File file = new File(dir, name);
        // An existing file is returned as it is, not truncated.
        if (!file.exists()) file.createNewFile();
        return file;
    }

    public static boolean isAvailableSpace(long bytes) {
        return SystemInfo.getAvailableExternalMemorySize() > bytes;
    }

    public static boolean isSDCardMounted() {
        return SystemInfo.isExternalStorageAvailable();
    }
}
