package qsbk.app.live.model;

/**
 * One row of the gift rank: name n, rank r, avatar a (made a URL with template t), count c, user
 * id p, source s and origin id b.
 */
public class GiftRankItem {
    /**
     * Jackson reads these fields by name, so renaming one breaks parsing.
     */
    public String n;
    public int r;
    public String a;
    public long c;
    public String t;
    public long p;
    public long s;
    public long b;
}
