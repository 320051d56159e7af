/*
 * Gson type token whose generic supertype List<FeeConfig> lets a response be parsed into a typed
 * list of fee configurations.
 */
package qsbk.app.pay.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.pay.model.FeeConfig;

class WithdrawItemListType extends TypeToken<List<FeeConfig>> {
    final WithdrawActivity activity;

    WithdrawItemListType(WithdrawActivity activity) {
        this.activity = activity;
    }
}
