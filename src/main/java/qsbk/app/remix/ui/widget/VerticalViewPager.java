/*
 * Turns horizontal paging into vertical paging. The base pager is fed touch events with the axes
 * swapped and scaled, and each page is drawn with an offset that cancels the horizontal slide.
 */
package qsbk.app.remix.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: touch x and y are swapped and each page is moved back
 * horizontally and shifted vertically.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Scales each axis to the other's range. On a 1080x1920 view, a touch at y 960 becomes x 540,
     * so a vertical drag looks horizontal to ViewPager. The event is changed in place and
     * returned.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, so child views that get the
        // event next see where the touch really was.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) {
                // Pages that are fully off screen are hidden.
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // The X translation cancels the pager's horizontal slide, and the Y translation
                // moves the page by its height: at position -0.5 a page sits half a height up.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
