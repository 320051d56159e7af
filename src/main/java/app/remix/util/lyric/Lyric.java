package app.remix.util.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed LRC lyric: its timed lines sorted by start time, and the [offset:] in ms.
 */
public class Lyric
{
    public List<TimedText> sentenceList = new ArrayList<TimedText>();
    /**
     * parseTime subtracts this from every time it parses.
     */
    public long offset;
}
