// Stand-in for the QQ SDK's request failure listener (outside code, not served).
package com.tencent.tauth;

import com.tencent.open.utils.HttpUtils;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * Lacks the QQ SDK's onComplete(JSONObject), so only request failures arrive here.
 */
public interface IRequestListener {
    void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e);

    void onMalformedURLException(MalformedURLException e);

    void onSocketTimeoutException(SocketTimeoutException e);

    void onConnectTimeoutException(ConnectTimeoutException e);

    void onIOException(IOException e);

    void onHttpStatusException(HttpUtils.HttpStatusException e);

    void onJSONException(JSONException e);

    void onUnknowException(Exception e);
}
