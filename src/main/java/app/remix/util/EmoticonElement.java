/*
 * One emoticon match found in a piece of text: the matched string plus its start and end offsets.
 * EmoticonHelper creates these and uses them to place image spans.
 */
package app.remix.util;

import android.text.TextUtils;

public class EmoticonElement {
    public final String string;
    public final int start;
    public final int end;

    public EmoticonElement(int start, int end, String string) {
        this.start = start;
        this.end = end;
        this.string = string;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (obj != this) {
            if (obj instanceof EmoticonElement) {
                // Two elements are equal only when both offsets match and the strings match by
                // TextUtils.equals. Any object that is not an EmoticonElement, null included,
                // gives false.
                result = start == ((EmoticonElement) obj).start &&
                        end == ((EmoticonElement) obj).end &&
                        TextUtils.equals(string, ((EmoticonElement) obj).string);
            } else {
                result = false;
            }
        }
        return result;
    }
}
