/*
 * On a tap, starts a payment through the adapter, using the record's pr value and its mv string
 * read as a float.
 */
package qsbk.app.pay.adapter;

import android.view.View;

import qsbk.app.pay.model.WithdrawRecord;

class DiamondPayClickListener implements View.OnClickListener {

	final PayAdapter adapter;
	final WithdrawRecord diamond;

	DiamondPayClickListener(PayAdapter adapter, WithdrawRecord diamond) {
		this.adapter = adapter;
		this.diamond = diamond;
	}

	@Override
	public void onClick(View v) {
		// mv must hold a number, because Float.parseFloat throws a NumberFormatException
		// otherwise.
		adapter.doPay(diamond.pr, Float.parseFloat(diamond.mv));
	}

}
