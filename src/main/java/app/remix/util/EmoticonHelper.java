package app.remix.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qsbk.app.remix.AppController;

/**
 * 表情工具类
 */
public class EmoticonHelper {
    public static final Pattern PATTERN;

    static {
        StringBuilder builder = new StringBuilder();
        try {
            // An empty listing makes files[0] throw. A name without a dot gives indexOf -1 and
            // substring throws. The catch-all below prints either exception, and PATTERN is then
            // compiled from whatever was appended before the failure.
            String[] files = AppController.getAppContext().getResources().getAssets().list("emoji");
            builder.append(unicodeToUtf8(files[0].substring(0, files[0].indexOf("."))));
            for (int i = 1; i < files.length; i++) {
                builder.append("|").append(unicodeToUtf8(files[i].substring(0, files[i].indexOf("."))));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PATTERN = Pattern.compile(builder.toString());
    }

    public static List<EmoticonElement> findAllEmoticonElements(CharSequence input) {
        return findAllEmoticonElements(input, 0);
    }

    /**
     * Matches are found left to right without overlap. The offset shifts every start and end, so
     * matches in a substring can be reported in the coordinates of a larger text; with offset 5, a
     * match at 0..1 is stored as 5..6.
     */
    public static List<EmoticonElement> findAllEmoticonElements(CharSequence input, int offset) {
        if (input == null) {
            throw new IllegalArgumentException("Shouldn't be null");
        }

        List<EmoticonElement> emoticonElementList = new ArrayList<>();
        Matcher matcher = PATTERN.matcher(input);
        while (matcher.find()) {
            emoticonElementList.add(new EmoticonElement(matcher.start() + offset, matcher.end() + offset, matcher.group()));
        }
        return emoticonElementList;
    }

    private static final String SUFFIX = ".png";

    /**
     * Returns null when the asset cannot be opened. setEmotionSpans then leaves that match as
     * plain text.
     */
    public static Drawable findEmoji(String ch, float textSize) {
        Drawable drawable = null;
        try {
            InputStream is = AppController.getAppContext().getResources().getAssets().open("emoji/" + utf8ToUnicode(ch) + SUFFIX);
            drawable = new BitmapDrawable(is);
            // The image is drawn as a square 1.3 times the text size, truncated to an int; a
            // textSize of 40 gives 52 by 52 pixels.
            int size=(int) (textSize*1.3);
            drawable.setBounds(0, 0, size, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static SpannableString getText(CharSequence text, float textSize) {
        List<EmoticonElement> elements = findAllEmoticonElements(text);
        SpannableString spannableString = new SpannableString(text);
        setEmotionSpans(spannableString, elements, textSize);
        return spannableString;
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed just before or after an emoticon out of its image
     * span.
     */
    private static void setEmotionSpans(Spannable input, List<EmoticonElement> emoticonElementList, float textSize) {
        for (EmoticonElement element : emoticonElementList) {
            Drawable drawable = EmoticonHelper.findEmoji(element.string, textSize);
            if (drawable != null) {
                ImageSpan span = new ImageSpan(drawable);
                input.setSpan(span, element.start, element.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static String unicodeToUtf8(String theString) {
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    // Each hex digit shifts the value left four bits and adds itself. For "00e9"
                    // the steps give 0, 0, 14 and then 233, the char 0xe9. A non-hex digit throws
                    // IllegalArgumentException. Fewer than four characters left, or a trailing
                    // backslash, makes charAt throw StringIndexOutOfBoundsException.
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();

    }

    public static String utf8ToUnicode(String text) {
        char[] utfBytes = text.toCharArray();
        String unicodeBytes = "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(utfBytes[i]);
            if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                buffer.append(utfBytes[i]);
            } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                // Subtracting 65248 moves a fullwidth char onto its narrow counterpart, for
                // example 65296 minus 65248 gives 48, the digit '0'.
                int ascii = utfBytes[i] - 65248;
                buffer.append((char) ascii);
            } else {
                char ch = utfBytes[i];
                String hex = Integer.toHexString(ch);
                String unicode = "\\u" + hex;
                unicodeBytes = unicode.toLowerCase();
                buffer.append(unicodeBytes);
            }
        }
        return buffer.toString();

    }

}
