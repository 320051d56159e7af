/*
 * Drag listener for the user list that returns false for every event, so it handles no drag and
 * receives no further events of that drag.
 */
package qsbk.app.remix.ui.user;

import android.view.DragEvent;
import android.view.View;

class UserListDragListener implements View.OnDragListener {
    private final UserListActivity activity;
    UserListDragListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }
}
