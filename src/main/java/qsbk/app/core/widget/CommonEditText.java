/*
 * EditText that tells an optional listener when Back is pressed, before the input method handles
 * the key.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommonEditText extends EditText {

    private KeycodeBackListener mKeycodeBackListener;

    public CommonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees both the down and the up event of Back, so the listener can run twice
        // per press; the event is still passed on to the default handling either way.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (mKeycodeBackListener != null) {
                mKeycodeBackListener.onKeycodeBack();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
    /**
     * Pass null to stop the notifications.
     */
    public void setKeycodeBackListener(KeycodeBackListener keycodeBackListener) {
        this.mKeycodeBackListener = keycodeBackListener;
    }
}
