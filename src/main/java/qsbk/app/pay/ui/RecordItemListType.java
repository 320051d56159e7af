/*
 * Gson type token whose generic supertype List<WithdrawResult> lets the record response be parsed
 * into a typed list at runtime.
 */
package qsbk.app.pay.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.pay.model.WithdrawResult;

class RecordItemListType extends TypeToken<List<WithdrawResult>> {
    final RecordListCallback callback;

    RecordItemListType(RecordListCallback callback) {
        this.callback = callback;
    }
}
