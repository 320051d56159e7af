// Stand-in for android.support.design.widget.AppBarLayout (design library, not served): a vertical
// LinearLayout that tells its listeners its vertical offset. Nothing here scrolls it (there is no
// CoordinatorLayout), so the offset stays 0 and is told once it is laid out.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private boolean mOffsetTold;

    public AppBarLayout(Context context) { this(context, null); }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mOffsetTold) {
            mOffsetTold = true;
            for (int i = 0; i < mListeners.size(); i++) mListeners.get(i).onOffsetChanged(this, 0);
        }
    }
}
