/*
 * Gson type token carrying the full List<GiftItem> type, so JSON can be parsed into a list of gift
 * items.
 */
package qsbk.app.live.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.live.model.GiftItem;

class ItemListTypeToken extends TypeToken<List<GiftItem>> {
    final LivePullActivity activity;

    ItemListTypeToken(LivePullActivity activity) {
        this.activity = activity;
    }
}
