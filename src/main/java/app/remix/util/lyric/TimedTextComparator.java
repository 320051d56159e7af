/*
 * Orders TimedText entries by start time, earlier first, by subtracting their fromTime values.
 */
package app.remix.util.lyric;

import java.util.Comparator;

public class TimedTextComparator implements Comparator<TimedText>
{
    @Override
    public int compare(TimedText lhs, TimedText rhs)
    {
        return (int)(lhs.fromTime - rhs.fromTime);
    }
}
