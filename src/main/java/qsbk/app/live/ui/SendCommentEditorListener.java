/*
 * Editor action listener that sends the typed comment on any IME action. It returns true so the
 * action counts as handled.
 */
package qsbk.app.live.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SendCommentEditorListener implements TextView.OnEditorActionListener
{
    final LiveBaseActivity activity;

    SendCommentEditorListener(final LiveBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
    {
        activity.doSendComment();
        return true;
    }
}
