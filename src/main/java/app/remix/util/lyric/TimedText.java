/*
 * Holds one lyric line with its start time in milliseconds and the Lyric it belongs to; toString
 * prints "time: text".
 */
package app.remix.util.lyric;

public class TimedText
{
    final Lyric lyric;

    public String content;
    public long fromTime;

    public TimedText(Lyric lyric, String line, long startTimeInMillis)
    {
        this.lyric = lyric;
        this.content = line;
        this.fromTime = startTimeInMillis;
    }

    @Override
    public String toString()
    {
        return String.valueOf(fromTime) + ": " + content;
    }
}
