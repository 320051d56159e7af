/*
 * Callback that receives the outcome of a remote configuration refresh.
 */
package app.core.util;

public interface ConfigUpdateCallback {
    void onSuccess();

    void onFailed(int code);
}
