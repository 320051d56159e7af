/*
 * Gson type token for a list of GiftRankItem, which GiftRankCallback uses to parse the f array.
 * The callback field is only stored.
 */
package qsbk.app.live.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.live.model.GiftRankItem;

class RankItemListToken extends TypeToken<List<GiftRankItem>>
{
    final GiftRankCallback callback;

    RankItemListToken(final GiftRankCallback callback)
    {
        this.callback = callback;
    }
}
