/*
 * Gson type token that captures List<WithdrawRecord>, so a JSON array can be parsed into that
 * generic list despite type erasure.
 */
package qsbk.app.pay.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.pay.model.WithdrawRecord;

class DiamondListType extends TypeToken<List<WithdrawRecord>> {
    final PayActivity activity;

    DiamondListType(PayActivity activity) {
        this.activity = activity;
    }
}
