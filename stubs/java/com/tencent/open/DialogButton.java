// Stand-in for the QQ SDK's dialog button (outside code, not served), used by the in-tree
// com.tencent.open dialog tasks.
package com.tencent.open;

import android.content.Context;
import android.widget.TextView;

public class DialogButton extends TextView {
    public DialogButton(Context context) {
        super(context);
    }

    public void updateLabel(String label) {
        setText(label);
    }
}
