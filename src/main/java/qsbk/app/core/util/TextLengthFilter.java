/*
 * Input filter for edit fields. It weighs each Han character as two units and every other
 * character as one, works out how much room the edit leaves, and either accepts the input or keeps
 * its longest prefix that fits, with a toast when it cuts.
 */
package qsbk.app.core.util;

import android.text.InputFilter;
import android.text.Spanned;

import app.core.util.ToastUtils;

/**
 * Caps the input at maxLength, a Chinese character counting twice, and toasts the given string
 * when input is cut.
 */
public class TextLengthFilter implements InputFilter {
    private final int mMaxLength;
    private final int mToastStrRes;

    public TextLengthFilter(int maxLength, int toastStrRes) {
        mMaxLength = maxLength;
        mToastStrRes = toastStrRes;
    }

    public static int getChineseCount(String text) {
        return StringUtils.getChineseCount(text);
    }

    private static int weight(CharSequence text) {
        return text.length() + getChineseCount(text.toString());
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is max minus the weight the text keeps once dstart..dend is replaced. For
        // example, with max 10 and dest "ab中" (weight 4) and nothing replaced, keep is 6. The
        // input "中中中x" weighs 7, so the three Han characters (weight 6) are kept and "x" is
        // dropped.
        int keep = mMaxLength - (weight(dest) - weight(dest.subSequence(dstart, dend)));
        CharSequence input = source.subSequence(start, end);
        if (weight(input) <= keep) {
            // Null tells the framework to accept the input unchanged.
            return null;
        }
        ToastUtils.Short(mToastStrRes);
        int i = 0;
        while (i < input.length() && keep - weight(input.subSequence(i, i + 1)) >= 0) {
            keep -= weight(input.subSequence(i, i + 1));
            i++;
        }
        return input.subSequence(0, i);
    }
}
