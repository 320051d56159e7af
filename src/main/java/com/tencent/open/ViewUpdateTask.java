/*
 * Rewrites button labels on a showing dialog from its firstText and secondText. Index 0 updates
 * view id 1, index 1 updates view id 2, and index 2 updates both; any other index does nothing.
 */
package com.tencent.open;

class ViewUpdateTask implements Runnable {
    final int buttonIndex;
    final TencentWebDialog dialog;

    ViewUpdateTask(TencentWebDialog dialog, int buttonIndex) {
        this.dialog = dialog;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public void run() {
        // Does nothing while the dialog is not showing.
        if (this.dialog.isShowing) {
            if (this.buttonIndex == 0) {
                ((DialogButton) this.dialog.layout.findViewById(1)).updateLabel(this.dialog.firstText);
            } else if (this.buttonIndex == 1) {
                ((DialogButton) this.dialog.layout.findViewById(2)).updateLabel(this.dialog.secondText);
            } else if (this.buttonIndex == 2) {
                ((DialogButton) this.dialog.layout.findViewById(1)).updateLabel(this.dialog.firstText);
                // The second button is touched only when the layout has more than one child, so a
                // one-button layout updates only id 1.
                if (this.dialog.layout.getChildCount() > 1) {
                    ((DialogButton) this.dialog.layout.findViewById(2)).updateLabel(this.dialog.secondText);
                }
            }
        }
    }
}
