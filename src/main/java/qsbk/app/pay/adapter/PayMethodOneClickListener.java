/*
 * On a tap, tells the adapter to select pay method 1 for the given item holder. The zero variant
 * selects method 0 instead.
 */
package qsbk.app.pay.adapter;

import android.view.View;

class PayMethodOneClickListener implements View.OnClickListener {

	final PayAdapter adapter;
	final PayItemHolder itemHolder;

	PayMethodOneClickListener(PayAdapter adapter, PayItemHolder itemHolder) {
		this.adapter = adapter;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onClick(View v) {
		adapter.selectPayMethod(itemHolder, 1);
	}

}
