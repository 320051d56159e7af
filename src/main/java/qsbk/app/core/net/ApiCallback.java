package qsbk.app.core.net;

import org.json.JSONObject;

import qsbk.app.core.net.response.ApiResponse;

/**
 * Request callback that gets the body wrapped in an ApiResponse.
 */
public abstract class ApiCallback extends JsonCallback {

    @Override
    public void onSuccess(JSONObject response) {
        onSuccess(new ApiResponse(response));
    }

    /**
     * Subclasses override this one. The JSONObject overload only wraps the body and forwards it.
     */
    public void onSuccess(ApiResponse response) {
    }
}
