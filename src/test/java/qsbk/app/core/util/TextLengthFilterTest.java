package qsbk.app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.remix.R;

/** TextLengthFilter on an EditText: a Chinese character counts twice, cut input toasts. */
@RunWith(RobolectricTestRunner.class)
public class TextLengthFilterTest {

    private static EditText field(int max) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // 6 is a weight limit: a Chinese character weighs 2, an ASCII letter 1.
        et.setFilters(new InputFilter[]{new TextLengthFilter(max, R.string.comment_limit)});
        return et;
    }

    @Test
    public void inputWithinTheLimitIsKeptWhole() {
        EditText et = field(6);
        et.setText("ab你好");
        assertEquals("ab你好", et.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // replacing a selection frees the weight of what it replaces
        et.getText().replace(2, 4, "世界");
        // Replacing a weight of 4 with another 4 keeps the total at 6.
        assertEquals("ab世界", et.getText().toString());
    }

    @Test
    public void inputOverTheLimitIsCutByWeightAndToasts() {
        EditText et = field(6);
        et.setText("abcdefgh");
        // Eight letters of weight 1 are cut to the first 6.
        assertEquals("abcdef", et.getText().toString());
        // The toast text comes from the resource as is, not from the max passed in.
        assertEquals("评论最多 120 个字", ShadowToast.getTextOfLatestToast());

        et.setText("你好世界");
        // Three characters weigh 6; the fourth would make 8.
        assertEquals("你好世", et.getText().toString());

        // 4 of 6 used: "好" (2) fits, the "c" after it does not, and neither does "d"
        et.setText("ab你");
        et.append("好cd");
        assertEquals("ab你好", et.getText().toString());
        // a Chinese character does not fit in the one place left
        et.setText("abcde");
        et.append("你");
        assertEquals("abcde", et.getText().toString());
    }
}
