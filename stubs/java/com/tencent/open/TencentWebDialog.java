// Stand-in for the QQ SDK's floating web dialog (outside code, not served): the fields and
// methods the in-tree com.tencent.open tasks use. Nothing in the app opens it.
package com.tencent.open;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class TencentWebDialog {
    Context context;
    boolean isShowing;
    ViewGroup layout;
    WindowManager.LayoutParams layoutParams;
    String firstText;
    String secondText;

    public TencentWebDialog(Context context, String firstText, String secondText) {
        this.context = context;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    void refreshLayout() {
        new ViewUpdateTask(this, 2).run();
    }

    ViewGroup getDialogLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        DialogButton first = new DialogButton(context);
        first.setId(1);
        first.updateLabel(firstText);
        layout.addView(first);
        if (secondText != null) {
            DialogButton second = new DialogButton(context);
            second.setId(2);
            second.updateLabel(secondText);
            layout.addView(second);
        }
        return layout;
    }

    WindowManager.LayoutParams getDialogLayoutParams(Context context) {
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 0);
    }

    void initLayoutParams() {
        layoutParams.gravity = Gravity.CENTER;
    }

    void notifyDialogStateChanged(int state) {
    }

    void onShown() {
    }
}
