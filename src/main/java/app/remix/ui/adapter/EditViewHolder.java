/*
 * Holds an image, an edit layout and a mask view for one item. It sets the item's right padding to
 * RemixAdapter's spacing value to separate neighbouring items.
 */
package app.remix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import qsbk.app.remix.R;

public class EditViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImage;
    public LinearLayout llEdit;
    public View ivMask;

    public EditViewHolder(View view) {
        super(view);
        mImage = (ImageView) view.findViewById(R.id.image);
        llEdit = (LinearLayout) view.findViewById(R.id.edit_layout);
        ivMask = view.findViewById(R.id.iv_mask);
        // Only the right padding is replaced; the other three sides keep their layout values.
        itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(),
                RemixAdapter.mItemSpace, itemView.getPaddingBottom());
    }
}
