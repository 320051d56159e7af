// Stand-in for com.r0adkll.slidr.model.SlidrPosition (Slidr library, not served): the edge the
// screen is swiped away from.
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    LEFT, RIGHT, TOP, BOTTOM
}
