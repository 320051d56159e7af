/*
 * Minimal RecyclerView view holder for withdraw lists that only passes the item view on to the
 * base class.
 */
package qsbk.app.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WithdrawBaseViewHolder extends RecyclerView.ViewHolder {

    public WithdrawBaseViewHolder(View itemView) {
        super(itemView);
    }
}
