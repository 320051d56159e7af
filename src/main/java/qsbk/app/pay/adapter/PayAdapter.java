/*
 * Two-type RecyclerView adapter over the shared package list. Position 0 binds a PayItemHolder
 * with the balance and pay-method checks, and every later position binds a DiamondViewHolder from
 * the list entry one lower. Click listeners built during binding call back into selectPayMethod
 * and doPay, and the chosen method lives in mPayMethod so a rebind shows it again.
 */
package qsbk.app.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import qsbk.app.pay.R;
import qsbk.app.pay.model.WithdrawRecord;
import qsbk.app.pay.ui.PayActivity;

/**
 * The recharge list: a head row with the balance and the pay methods, then one row per diamond
 * package; a package's price button buys it with the selected method.
 */
public class PayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    private final PayActivity mActivity;
    private final List mItems;
    private long mBalance;
    private int mPayMethod = PayActivity.PAY_METHOD_ALIPAY;

    public PayAdapter(PayActivity activity, List items, long balance) {
        mActivity = activity;
        mItems = items;
        mBalance = balance;
    }

    @Override
    public int getItemCount() {
        // One extra position for the head row, so an empty list still shows the balance.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (viewType == TYPE_HEAD) {
            return new PayItemHolder(inflater.inflate(R.layout.pay_head_item, parent, false));
        }
        return new DiamondViewHolder(inflater.inflate(R.layout.pay_diamond_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PayItemHolder) {
            PayItemHolder head = (PayItemHolder) holder;
            head.tv_balance.setText(Long.toString(mBalance));
            head.ll_pay_ali.setOnClickListener(new PayMethodZeroClickListener(this, head));
            head.ll_pay_wechat.setOnClickListener(new PayMethodOneClickListener(this, head));
            // The checks are set from mPayMethod on every bind, so a recycled or refreshed head
            // keeps the last choice.
            head.iv_pay_ali_check.setSelected(mPayMethod == PayActivity.PAY_METHOD_ALIPAY);
            head.iv_pay_wechat_check.setSelected(mPayMethod == PayActivity.PAY_METHOD_WECHAT);
        } else {
            DiamondViewHolder row = (DiamondViewHolder) holder;
            // Position 1 is list entry 0 because the head takes position 0.
            WithdrawRecord diamond = (WithdrawRecord) mItems.get(position - 1);
            row.tv_diamond.setText(diamond.pd + mActivity.getString(R.string.live_diamond));
            row.tv_desc.setText(diamond.cd);
            // An empty or null note hides the line.
            row.tv_desc.setVisibility(TextUtils.isEmpty(diamond.cd) ? View.GONE : View.VISIBLE);
            row.tv_money.setText("¥" + diamond.mv);
            row.tv_money.setOnClickListener(new DiamondPayClickListener(this, diamond));
        }
    }

    void doPay(float reward, float money) {
        // Passes the current method, so the choice made in the head applies to every package.
        mActivity.pay(mPayMethod, reward, money);
    }

    void selectPayMethod(PayItemHolder holder, int method) {
        mPayMethod = method;
        // Updates the clicked holder directly instead of rebinding the head.
        holder.iv_pay_ali_check.setSelected(method == PayActivity.PAY_METHOD_ALIPAY);
        holder.iv_pay_wechat_check.setSelected(method == PayActivity.PAY_METHOD_WECHAT);
    }

    public void setBanlance(long balance) {
        mBalance = balance;
        // Rebinds only the head row, where the balance is shown.
        notifyItemChanged(0);
    }
}
