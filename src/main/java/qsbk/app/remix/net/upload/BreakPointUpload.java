/*
 * Builds a Qiniu UploadManager that keeps upload progress in record files so an interrupted upload
 * can resume.
 */
package qsbk.app.remix.net.upload;

import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

import app.remix.util.StoragePaths;

/**
 *
 * 支持断点续传的七牛上传
 */
public class BreakPointUpload extends Upload{

    @Override
    public UploadManager creatUploadManager() {
        UploadManager uploadManager = null;
        try {
            // Records go in a breakpoint folder under the video root, keyed by upload key plus
            // file name; if the recorder cannot be created, this returns null.
            FileRecorder fileRecorder = new FileRecorder(StoragePaths.getRootVideoPath() + "/breakpoint");
            uploadManager = new UploadManager(fileRecorder, new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    return key + file.getName();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uploadManager;
    }
}
