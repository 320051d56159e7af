package app.remix.util.lyric;

import android.text.TextUtils;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: lines such as "[01:02.50][01:30.00]words" and an optional "[offset:ms]" tag.
 */
public class LyricParser
{
    /**
     * Matches [mm:ss], [mm:ss.xx] and [mm:ss:xx]. Group 1 is the time without brackets.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+:\\d+(?:[.:]\\d+)?)\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]");

    /**
     * Returns null when the text holds no timed line.
     */
    public static Lyric parseLyric(String lrcText)
    {
        if (TextUtils.isEmpty(lrcText)) {
            return null;
        }
        Lyric lyric = new Lyric();
        // The offset is read before the lines because every line time is shifted by it.
        Matcher offset = OFFSET_TAG.matcher(lrcText);
        if (offset.find()) {
            lyric.offset = Long.parseLong(offset.group(1));
        }
        for (String line : lrcText.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            int end = 0;
            StringBuilder times = new StringBuilder();
            // Only tags packed at the very start of the line count. A tag after other text stays
            // in the content.
            while (matcher.find() && matcher.start() == end) {
                times.append(matcher.group(1)).append(' ');
                end = matcher.end();
            }
            String content = line.substring(end).trim();
            // A line without a tag gives an empty string here, which parseTime rejects, so the
            // line is skipped.
            for (String time : times.toString().trim().split(" ")) {
                long ms = parseTime(time, lyric);
                if (ms != -1) {
                    // One entry per tag, so a line with two tags appears twice.
                    lyric.sentenceList.add(new TimedText(lyric, content, ms));
                }
            }
        }
        if (lyric.sentenceList.isEmpty()) {
            return null;
        }
        // Lines with several tags are added out of time order, so the list is sorted.
        Collections.sort(lyric.sentenceList, new TimedTextComparator());
        return lyric;
    }

    /**
     * "mm:ss", "mm:ss.xx" or "mm:ss:xx" (brackets allowed) to ms, shifted by the lyric's offset;
     * -1 when it does not parse.
     */
    public static long parseTime(String time, Lyric lyric)
    {
        try {
            String[] parts = time.replace("[", "").replace("]", "").trim().split("[:.]");
            // For example, "01:02.50" gives 60000 + 2000 + 500 = 62500 ms.
            long ms = Long.parseLong(parts[0]) * 60000 + Long.parseLong(parts[1]) * 1000;
            if (parts.length > 2) {
                // fraction of a second: "5" = 500 ms, "50" = 500 ms, "500" = 500 ms
                ms += Long.parseLong((parts[2] + "00").substring(0, 3));
            }
            // A positive offset moves lines earlier, and results below zero become 0. With offset
            // 500, 62500 gives 62000.
            return Math.max(ms - (lyric != null ? lyric.offset : 0), 0);
        } catch (Exception e) {
            return -1;
        }
    }
}
