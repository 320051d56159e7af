/*
 * Single-method hook that callers pass in, to be run once an asynchronous step such as the user id
 * fetch completes.
 */
package qsbk.app.pay.ui;

public interface OnDoneCallback {
    void call();
}
