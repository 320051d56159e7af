package qsbk.app.core.net;

import org.json.JSONObject;

import java.util.Map;

/**
 * Request callback at the JSON level. HttpClient calls onPreExecute, then onSuccess or onFailed,
 * then onFinished, all on the main thread.
 */
public abstract class JsonCallback {

    /**
     * Read on the main thread when the request starts. null sends no params, though a login token
     * may still be added.
     */
    public Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public void onPreExecute() {
    }

    public void onSuccess(JSONObject response) {
    }

    public void onFailed(int code, String msg) {
    }

    public void onFinished() {
    }
}
