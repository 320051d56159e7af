/*
 * Supplies a default Qiniu UploadManager that keeps no resume records.
 */
package qsbk.app.remix.net.upload;

import com.qiniu.android.storage.UploadManager;

/**
 *
 * 普通上传模式
 */
public class NormalUpload extends Upload{

    @Override
    protected UploadManager creatUploadManager() {
        return new UploadManager();
    }
}
