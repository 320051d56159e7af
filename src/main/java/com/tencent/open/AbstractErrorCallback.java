/*
 * Routes all eight exception callbacks overridden here into one abstract handleError, so a
 * subclass tied to a TencentWebDialog deals with network, timeout, HTTP status, JSON and unknown
 * failures in a single place.
 */
package com.tencent.open;

import com.tencent.open.utils.HttpUtils.HttpStatusException;
import com.tencent.open.utils.HttpUtils.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

abstract class AbstractErrorCallback implements IRequestListener {
    /**
     * The dialog the subclass reports failures against; it is set once in the constructor and
     * never reassigned.
     */
    final TencentWebDialog dialog;

    /**
     * Every callback below passes its exception here unchanged, so an implementation can still
     * branch on the concrete class with instanceof.
     */
    abstract protected void handleError(Exception exception);

    AbstractErrorCallback(TencentWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onNetworkUnavailableException(NetworkUnavailableException exception) {
        handleError(exception);
    }

    @Override
    public void onMalformedURLException(MalformedURLException exception) {
        handleError(exception);
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException exception) {
        handleError(exception);
    }

    @Override
    public void onConnectTimeoutException(ConnectTimeoutException exception) {
        handleError(exception);
    }

    @Override
    public void onIOException(IOException exception) {
        handleError(exception);
    }

    @Override
    public void onHttpStatusException(HttpStatusException exception) {
        handleError(exception);
    }

    @Override
    public void onJSONException(JSONException exception) {
        handleError(exception);
    }

    /**
     * Handled exactly like the typed cases, so handleError can tell this case apart only by the
     * exception's class.
     */
    @Override
    public void onUnknowException(Exception exception) {
        handleError(exception);
    }
}
