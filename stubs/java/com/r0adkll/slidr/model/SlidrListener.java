// Stand-in for com.r0adkll.slidr.model.SlidrListener (Slidr library, not served, 2.0.x form):
// told of the swipe's state, its progress, and whether the screen went back or was swiped away.
package com.r0adkll.slidr.model;

public interface SlidrListener {
    void onSlideStateChanged(int state);
    void onSlideChange(float percent);
    void onSlideOpened();
    void onSlideClosed();
}
