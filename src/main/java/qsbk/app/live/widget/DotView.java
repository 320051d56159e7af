/*
 * Row of small round page indicators. setDotCount rebuilds the child views when the count changes,
 * and setSelectedDot repaints every child, full white for the chosen index and translucent white
 * for the rest.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.util.DensityUtils;

/**
 * Page dots under the gift pager: one dot per page of the current group, the selected one white.
 */
public class DotView extends LinearLayout {
    private int mSelectedDot;

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int count) {
        if (count == getChildCount()) {
            return;
        }
        removeAllViews();
        // Each dot is 6 dp square with half its size as margin on both sides, so neighbours sit 6
        // dp apart.
        int size = DensityUtils.dp2Px(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // New children have no background yet, so the remembered selection is painted again.
        setSelectedDot(mSelectedDot);
    }

    public void setSelectedDot(int index) {
        mSelectedDot = index;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // An index outside 0..count-1 leaves every dot translucent; 0x66ffffff is white at
            // alpha 0x66 of 0xff.
            dot.setColor(i == index ? Color.WHITE : 0x66ffffff);
            getChildAt(i).setBackground(dot);
        }
    }
}
