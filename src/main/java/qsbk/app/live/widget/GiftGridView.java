/*
 * Grid of gift cells backed by GiftGridAdapter, which is handed this view along with its
 * package-visible data, selection and listener fields. setData replaces the cells and
 * clearGiftCheck unmarks them.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.live.model.GiftItem;

/**
 * One page of the gift panel; the listeners hear every gift tap.
 */
public class GiftGridView extends GridView {
    List mDatas = new ArrayList<GiftItem>();
    int mSelectedItem;
    List<OnGiftItemClickListener> mOnGiftItemClickListeners = new ArrayList<OnGiftItemClickListener>();
    private final GiftGridAdapter mAdapter;

    public GiftGridView(Context context) {
        this(context, null);
    }

    public GiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new GiftGridAdapter(this);
        setAdapter(mAdapter);
    }

    public void setData(List<GiftItem> gifts) {
        mDatas.clear();
        mDatas.addAll(gifts);
        // A new data set always starts with the first cell as the selected position.
        mSelectedItem = 0;
        mAdapter.notifyDataSetChanged();
    }

    public void addOnGiftItemClickListener(OnGiftItemClickListener listener) {
        mOnGiftItemClickListeners.add(listener);
    }

    public void clearGiftCheck() {
        // Every element is cast to GiftItem, so mDatas must hold only gifts.
        for (Object item : mDatas) {
            ((GiftItem) item).selected = false;
        }
        mAdapter.notifyDataSetChanged();
    }
}
