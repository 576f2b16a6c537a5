/*
 * Checks that EmojiSpans.applyEmojiSpansAll puts one EmojiDrawableSpan over each known emoji in a
 * SpannableString, with the matching mipmap resource, and that the final flag set to true adds
 * none.
 */
package emoji;

import static org.junit.Assert.*;

import android.app.Application;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emoji in a text become image spans, one per code point of the emoji table. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSpansTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachKnownEmojiGetsItsImage() {
        // "好" sits at index 0, the first emoji's surrogate pair at 1–2, "a" at 3, and the second
        // emoji's pair at 4–5.
        SpannableString text = new SpannableString("好\uD83D\uDE12a\uD83D\uDE03");
        EmojiSpans.applyEmojiSpansAll(app, text, 20, 0, 20, false);
        EmojiDrawableSpan[] spans = text.getSpans(0, text.length(), EmojiDrawableSpan.class);
        assertEquals(2, spans.length);
        assertEquals(com.selveno.emjio.R.mipmap.u1f612, spans[0].resId);
        // The span covers both UTF-16 units of the pair, so it runs from 1 up to the exclusive end
        // 3.
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        assertEquals(com.selveno.emjio.R.mipmap.u1f603, spans[1].resId);
    }

    @Test
    public void theTextColourModeLeavesTheTextAsItIs() {
        SpannableString text = new SpannableString("\uD83D\uDE03");
        // The same emoji with the flag true gets no image span.
        EmojiSpans.applyEmojiSpansAll(app, text, 20, 0, 20, true);
        assertEquals(0, text.getSpans(0, text.length(), EmojiDrawableSpan.class).length);
    }
}
