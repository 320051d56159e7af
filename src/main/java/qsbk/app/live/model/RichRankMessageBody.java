/*
 * Message content extended with an ordered list of RichRankItem entries.
 */
package qsbk.app.live.model;

import java.util.List;

public class RichRankMessageBody extends LiveMessage {
    public List<RichRankItem> rankList;
}
