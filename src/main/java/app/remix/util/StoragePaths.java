/*
 * Builds the storage paths for recordings, drafts, saved videos and caches, and deletes recording
 * leftovers. There are two bases, getRoot for recording output and getCacheRoot for music and
 * video caches. Each uses external storage only when a card is mounted with at least 100 MiB free,
 * otherwise the app's internal cache dir. The check runs again on every call, so two calls can
 * return different bases. Draft paths prefer a hidden DCIM folder and fall back to internal
 * storage when it cannot be created. Some getters create their folder and others only build the
 * string.
 */
package app.remix.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.core.util.CacheCleaner;
import app.core.util.DirUtils;
import qsbk.app.remix.AppController;

/**
 * 存储路径
 */
public class StoragePaths {
    private static final String ERROR = "/Error";
    private static final String VIDEO = "/video";
    private static final String VIDEO_CACHE = "/cache";
    private static final String VIDEO_CACHE_ROOT = "/video";
    private static final String CACHE_ROOT = "/Android/data/qsbk.app.remix";
    private static final String RECORD = "/Record";
    private static final String MUSIC_CACHE_ROOT = "/music";
    private static final String MUSIC_CACHE = "/cache";
    private static final String DRAFT_VIDEO = "/Video";
    private static final String DRAFT_MUSIC = "/Music";
    private static final String DRAFT_CACHE = "/Cache";
    private static final String ROOT = "/Remix";
    private static final String SAVE = "/Save";

    /**
     * Removes everything the recording steps leave under the current root: the Record piece
     * folders, out.mp4, fastmix.mp4, upload.mp4 and every reverse file. Only the root chosen at
     * this moment is cleaned.
     */
    public static void deleteRecordFiles() {
        String rootPath = getRoot();
        File rootFile = new File(rootPath);
        // list returns null when the root is missing or unreadable, and then the loop is skipped.
        String[] recordFiles = rootFile.list(new RecordFileFilter());
        if (recordFiles != null) {
            for (int i = 0; i < recordFiles.length; i++) {
                CacheCleaner.deleteDir(rootFile.getPath() + "/" + recordFiles[i]);
            }
        }
        File out = new File(rootFile, "out.mp4");
        if (out.exists()) {
            out.delete();
        }
        File fastMix = new File(rootFile, "fastmix.mp4");
        if (fastMix.exists()) {
            fastMix.delete();
        }
        File upload = new File(rootFile, "upload.mp4");
        if (upload.exists()) {
            upload.delete();
        }

        String[] reverseFiles = rootFile.list(new ReverseFileFilter());
        if (reverseFiles != null) {
            for (int i = 0; i < reverseFiles.length; i++) {
                CacheCleaner.deleteFileIfExist(rootFile.getPath() + "/" + reverseFiles[i]);
            }
        }
    }

    /**
     * 图片，视频缓存路径
     */
    public static String getCacheRoot() {
        // 100 * 1024 * 1024 is 104857600 bytes. Falling short of it, or having no card, switches
        // the cache base to internal storage.
        boolean enoughSize = DirUtils.isSDCardMounted() && DirUtils.isAvailableSpace(100 * 1024 * 1024);
        return enoughSize ? Environment.getExternalStorageDirectory() + CACHE_ROOT : AppController.getAppContext().getCacheDir() + "/Cache";
    }

    /**
     * 草稿缓存路径
     */
    public static String getDraftCacheRoot() {
        String draftCacheRoot = getDraftRoot() + DRAFT_CACHE;
        DirUtils.createFolder(draftCacheRoot);
        return draftCacheRoot;
    }

    /**
     * 音乐路径
     */
    public static String getDraftMusicRoot() {
        String draftMusicRoot = getDraftRoot() + DRAFT_MUSIC;
        DirUtils.createFolder(draftMusicRoot);
        return draftMusicRoot;
    }

    //草稿数据存放的根目录
    public static String getDraftRoot() {
        String draftRoot = null;
        if (DirUtils.isSDCardMounted()) {
            draftRoot = getDraftTargetRoot();
        }
        // Falls back when no card is mounted or the external folder cannot be created. The
        // internal Draft folder itself is not created here; the sub-path getters create their own
        // folders.
        if (TextUtils.isEmpty(draftRoot) || !DirUtils.createFolder(draftRoot)) {
            // 把draftRoot创建失败；把草稿箱放到内部存储空间
            draftRoot = AppController.getAppContext().getCacheDir() + "/Draft";
        }
        return draftRoot;
    }

    /**
     * Builds the external path without checking that a card is mounted.
     */
    public static String getDraftTargetRoot() {
        return Environment.getExternalStorageDirectory() + "/DCIM/.remixDraft";
    }

    /**
     * 视频路径
     */
    public static String getDraftVideoRoot() {
        String draftVideoRoot = getDraftRoot() + DRAFT_VIDEO;
        DirUtils.createFolder(draftVideoRoot);
        return draftVideoRoot;
    }

    public static String getErrorRoot() {
        return getRoot() + ERROR;
    }

    /**
     * 音乐缓存目录
     */
    public static String getMusicCacheRoot() {
        // Neither music getter creates its folder. MusicPlayer creates this one itself before
        // caching a stream.
        return getMusicRoot() + MUSIC_CACHE;
    }

    public static String getMusicRoot() {
        return getCacheRoot() + MUSIC_CACHE_ROOT;
    }

    public static String getPieceWiseRecordOutPathPrefix(int index) {
        return getPieceWiseRecordOutPathRoot(index) + "/out";
    }

    public static String getPieceWiseRecordOutPathRoot() {
        return getPieceWiseRecordOutPathRoot(0);
    }

    /**
     * Index 0 or less uses Record itself, and a positive index is appended: index 2 gives
     * root/Record2. Both forms match RecordFileFilter, so deleteRecordFiles removes them.
     */
    public static String getPieceWiseRecordOutPathRoot(int index) {
        String path = getRoot() + RECORD;
        if (index > 0) {
            path += index;
        }
        DirUtils.createFolder(path);
        return path;
    }

    public static String getRecordFastMixPath() {
        String root = getRoot();
        DirUtils.createFolder(root);
        return root + "/fastmix.mp4";
    }

    //录制合并成整片的文件路径
    public static String getRecordOutPath() {
        String root = getRoot();
        DirUtils.createFolder(root);
        return root + "/out.mp4";
    }

    //分段录制的中间文件路径
    public static String getRecordOutPath(int index) {
        // Always goes to the index-0 folder, so index 3 gives root/Record/out3.mp4.
        return getPieceWiseRecordOutPathRoot() + "/out" + index + ".mp4";
    }

    /**
     * Index 1 gives root/reverse1.mp4, which ReverseFileFilter later matches for deletion.
     */
    public static String getRecordReversePath(int index) {
        return getRecordReversePrefix() + index + ".mp4";
    }

    public static String getRecordReversePrefix() {
        String root = getRoot();
        DirUtils.createFolder(root);
        return root + "/reverse";
    }

    public static String getRecordUploadPath() {
        String root = getRoot();
        DirUtils.createFolder(root);
        return root + "/upload.mp4";
    }

    //程序的根目录
    public static String getRoot() {
        // Same 100 MiB test as getCacheRoot, but the internal fallback is cacheDir/Remix, not
        // cacheDir/Cache.
        boolean enoughSize = DirUtils.isSDCardMounted() && DirUtils.isAvailableSpace(100 * 1024 * 1024);
        return enoughSize ? Environment.getExternalStorageDirectory() + ROOT : AppController.getAppContext().getCacheDir() + ROOT;
    }

    /**
     * Sits under getRoot, unlike getVideoRoot which sits under the cache base. Neither creates its
     * folder.
     */
    public static String getRootVideoPath() {
        return getRoot() + VIDEO;
    }

    //保存最终视频的根目录
    public static String getSaveRoot() {
        String root = getRoot() + SAVE;
        DirUtils.createFolder(root);
        return root;
    }

    /**
     * 视频缓存路径
     */
    public static String getVideoCacheRoot() {
        return getVideoRoot() + VIDEO_CACHE;
    }

    public static String getVideoRoot() {
        return getCacheRoot() + VIDEO_CACHE_ROOT;
    }

}
