package qsbk.app.remix.net.upload;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 七牛上传基类，子类决定使用的UploadManager
 */
public abstract class Upload {
    private IUploadListener mListener;

    /**
     * Called for every upload, so the subclass decides whether a manager is reused.
     */
    protected abstract UploadManager creatUploadManager();

    /**
     * Only one listener is kept; adding another replaces it.
     */
    public void addUploadListener(IUploadListener listener) {
        mListener = listener;
    }

    public void removeUploadListener() {
        mListener = null;
    }

    /**
     * 上传文件，自定义参数以"x:"开头传给七牛
     */
    public void uploadFile(String filePath, String key, String token, Map<String, String> params) {
        Map<String, String> xParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every key gets the "x:" prefix, e.g. {"uid": "7"} goes out as {"x:uid": "7"};
                // null params send none.
                xParams.put("x:" + entry.getKey(), entry.getValue());
            }
        }
        UploadOptions options = new UploadOptions(xParams, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Checked at each callback, so removing the listener stops later progress and
                // completion calls.
                if (mListener != null) {
                    mListener.uploadProgress(key, percent);
                }
            }
        }, null);
        creatUploadManager().put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (mListener != null) {
                    // Success is info.isOK(); the error text and server response are passed along
                    // as they came.
                    mListener.uploadStat(key, info.isOK(), info.error, response);
                }
            }
        }, options);
    }
}
