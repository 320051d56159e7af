/*
 * Cleans up after the floating text that ToastUtils animates above a tapped view. When the fade
 * ends, it makes the tapped view clickable again and detaches the text view from its parent.
 */
package app.remix.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

class FadeOutListener implements Animation.AnimationListener {
    private View currentView;
    private TextView showWidget;

    public FadeOutListener(View currentView, TextView showWidget) {
        this.currentView = currentView;
        this.showWidget = showWidget;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束后，可再次点击
        currentView.setClickable(true);

        // Detaching the text view ends the fill-after state, which would otherwise keep the
        // invisible text in the layout.
        ViewGroup parent = (ViewGroup) showWidget.getParent();
        parent.removeView(showWidget);
        // for GC
        showWidget.setVisibility(View.GONE);
        showWidget = null;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
