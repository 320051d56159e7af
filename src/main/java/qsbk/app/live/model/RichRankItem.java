/*
 * One ranked entry with public fields id, source, avatar and cp.
 */
package qsbk.app.live.model;

public class RichRankItem {
    public long id;
    public long source;
    public String avatar;
    public long cp;
}
