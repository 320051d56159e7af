/*
 * Builds cache and local file paths for music and video from a URL, naming each file by the URL's
 * MD5 from EncryptUtil. A cached copy and a local copy of the same URL therefore share one file
 * name under different StoragePaths roots. The path checks classify a path as belonging to a
 * recording directory.
 */
package app.remix.util;

import android.text.TextUtils;

import app.core.util.CacheCleaner;
import app.core.util.EncryptUtil;

/**
 * 音视频文件的缓存和本地路径，文件名由url的MD5得到，缓存和本地使用同一文件名
 */
public class MediaPaths {

    private static String getFileName(String url) {
        return EncryptUtil.encryptMD5(url);
    }

    public static String getCacheMusicFilePath(String url) {
        return StoragePaths.getMusicCacheRoot() + "/" + getFileName(url);
    }

    public static String getLocalMusicFilePath(String url) {
        return StoragePaths.getMusicRoot() + "/" + getFileName(url);
    }

    public static String getCacheVideoFilePath(String url) {
        return StoragePaths.getVideoCacheRoot() + "/" + getFileName(url);
    }

    public static String getLocalVideoFilePath(String url) {
        return StoragePaths.getVideoRoot() + "/" + getFileName(url);
    }

    public static boolean isLocalMusicExist(String url) {
        // A null or empty url reports false before any hashing or file lookup.
        return !TextUtils.isEmpty(url) && CacheCleaner.isFileExist(getLocalMusicFilePath(url));
    }

    /**
     * 分段录制的文件，在Record、Record1...目录下
     */
    public static boolean isPiecewiseRecordVideoPath(String path) {
        // A pure string-prefix test against the piecewise recording root; whether the file exists
        // is not checked.
        return !TextUtils.isEmpty(path) && path.startsWith(StoragePaths.getPieceWiseRecordOutPathRoot());
    }

    /**
     * 录制产生的本地文件（录制目录或草稿箱）
     */
    public static boolean isRecordRelativeVideoPath(String path) {
        // True when the path starts with either the recording root or the draft root; null or
        // empty gives false.
        return !TextUtils.isEmpty(path) && (path.startsWith(StoragePaths.getRoot()) || path.startsWith(StoragePaths.getDraftRoot()));
    }
}
