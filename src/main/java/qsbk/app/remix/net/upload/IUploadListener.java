/*
 * Callbacks for a video upload: progress for each key, then a final result with error text and the
 * JSON response.
 */
package qsbk.app.remix.net.upload;

import org.json.JSONObject;

/**
 * 七牛视频上传回调接口
 */
public interface IUploadListener {

    void uploadProgress(String key, double percent);

    void uploadStat(String videoPath, boolean isOk, String errRes, JSONObject response);
}
