/*
 * Reacts to the swipe-to-dismiss gesture on the edit screen. When the slide opens it checks for
 * unsaved edits, and when the slide closes the activity goes back.
 */
package qsbk.app.remix.ui.user;

import com.r0adkll.slidr.model.SlidrListener;

class EditSlideListener implements SlidrListener {

    final EditActivity activity;

    EditSlideListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideStateChanged(int state) {

    }

    @Override
    public void onSlideChange(float percent) {

    }

    @Override
    public void onSlideOpened() {
        // Only one warning appears: a changed nickname takes precedence over a changed
        // description. A null stored name or intro skips that check.
        if (activity.mUser != null) {
            if (activity.mUser.name != null && !activity.mUser.name.equals(activity.getNickName()))
                activity.showWarnNickDialog();
            else if (activity.mUser.intro != null && !activity.mUser.intro.equals(activity.getDescription()))
                activity.showWarnDescDialog();
        }
    }

    @Override
    public void onSlideClosed() {
        activity.onBackPressed();
    }
}
