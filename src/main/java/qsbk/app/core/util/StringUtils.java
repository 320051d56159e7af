package qsbk.app.core.util;

/**
 * Text helpers.
 */
public class StringUtils {
    /**
     * The number of Chinese (CJK) characters in text.
     */
    public static int getChineseCount(String text) {
        // Example: "ab中文" gives 2, and null gives 0. Each char is checked on its own.
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) count++;
            }
        }
        return count;
    }
}
