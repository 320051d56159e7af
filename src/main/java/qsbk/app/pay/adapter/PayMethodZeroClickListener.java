/*
 * On a tap, tells the adapter to select pay method 0 for the given item holder. The one variant
 * selects method 1 instead.
 */
package qsbk.app.pay.adapter;

import android.view.View;

class PayMethodZeroClickListener implements View.OnClickListener {

	final PayAdapter adapter;
	final PayItemHolder itemHolder;

	PayMethodZeroClickListener(PayAdapter adapter, PayItemHolder itemHolder) {
		this.adapter = adapter;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onClick(View v) {
		adapter.selectPayMethod(itemHolder, 0);

	}

}
