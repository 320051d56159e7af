/*
 * View holder for one diamond package row in PayAdapter. It looks up its three text views once at
 * creation, so binding can fill the diamond amount, the optional note and the price button.
 */
package qsbk.app.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import qsbk.app.pay.R;

/**
 * One diamond package: its diamonds, its note and its price button.
 */
public class DiamondViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_diamond;
    public TextView tv_desc;
    public TextView tv_money;

    public DiamondViewHolder(View itemView) {
        super(itemView);
        tv_diamond = (TextView) itemView.findViewById(R.id.tv_diamond);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_money = (TextView) itemView.findViewById(R.id.tv_money);
    }
}
