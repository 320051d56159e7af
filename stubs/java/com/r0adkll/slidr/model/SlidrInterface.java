// Stand-in for com.r0adkll.slidr.model.SlidrInterface (Slidr library, not served): turns the swipe
// to close off and on.
package com.r0adkll.slidr.model;

public interface SlidrInterface {
    void lock();
    void unlock();
}
