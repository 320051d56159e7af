/*
 * Callback that CommonEditText calls when the Back key reaches it.
 */
package qsbk.app.core.widget;

public interface KeycodeBackListener {
    void onKeycodeBack();
}
