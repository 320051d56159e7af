/*
 * View holder for the recharge list's head row. It looks up the balance text, the two pay-method
 * rows that take clicks, and their two check marks, whose selected state PayAdapter toggles to
 * show the chosen method.
 */
package qsbk.app.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import qsbk.app.pay.R;

/**
 * The head row of the recharge list: the balance and the two pay methods.
 */
public class PayItemHolder extends RecyclerView.ViewHolder {
    public TextView tv_balance;
    public View ll_pay_ali;
    public View ll_pay_wechat;
    public View iv_pay_ali_check;
    public View iv_pay_wechat_check;

    public PayItemHolder(View itemView) {
        super(itemView);
        tv_balance = (TextView) itemView.findViewById(R.id.tv_balance);
        ll_pay_ali = itemView.findViewById(R.id.ll_pay_ali);
        ll_pay_wechat = itemView.findViewById(R.id.ll_pay_wechat);
        iv_pay_ali_check = itemView.findViewById(R.id.iv_pay_ali_check);
        iv_pay_wechat_check = itemView.findViewById(R.id.iv_pay_wechat_check);
    }
}
