/*
 * Maps Unicode code points to bundled emoji images and marks matching characters in editable text
 * with EmojiDrawableSpan, so they render as pictures. applyEmojiSpans clears old emoji spans in a
 * range, walks the range one code point at a time, looks each up in emojiMap and attaches a new
 * span over that code point's chars. applyEmojiSpansAll runs the same pass over the whole text.
 * The static table is filled once when the class loads and is only read afterwards.
 */
package emoji;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.selveno.emjio.R;

public abstract class EmojiSpans {

    /**
     * Keys are code points written in decimal, and values are mipmap resource ids; 128515 is hex
     * 1F603, matching R.mipmap.u1f603. 1029 is only the initial capacity. SparseIntArray.get
     * returns 0 for an absent key, which the lookup below treats as no emoji.
     */
    public final static SparseIntArray emojiMap = new SparseIntArray(1029);
    static {
        emojiMap.put(128515,R.mipmap.u1f603);
        emojiMap.put(128512,R.mipmap.u1f600);
        emojiMap.put(128522,R.mipmap.u1f60a);
        // Keys below 0x10000, such as 9786, are single UTF-16 chars, so their span covers one
        // char. The larger keys are surrogate pairs, and their spans cover two chars.
        emojiMap.put(9786,	R.mipmap.u263a);
        emojiMap.put(128521,R.mipmap.u1f609);
        emojiMap.put(128525,R.mipmap.u1f60d);
        emojiMap.put(128536,R.mipmap.u1f618);
        emojiMap.put(128538,R.mipmap.u1f61a);
        emojiMap.put(128540,R.mipmap.u1f61c);
        emojiMap.put(128541,R.mipmap.u1f61d);
        emojiMap.put(128563,R.mipmap.u1f633);
        emojiMap.put(128513,R.mipmap.u1f601);
        emojiMap.put(128532,R.mipmap.u1f614);
        emojiMap.put(128524,R.mipmap.u1f60c);
        emojiMap.put(128530,	R.mipmap.u1f612);
        emojiMap.put(128543,R.mipmap.u1f61f);
        emojiMap.put(128542,R.mipmap.u1f61e);
        emojiMap.put(128547,R.mipmap.u1f623);
        emojiMap.put(128546,R.mipmap.u1f622);
        emojiMap.put(128514,R.mipmap.u1f602);
        emojiMap.put(128557,R.mipmap.u1f62d);
        emojiMap.put(128554,R.mipmap.u1f62a);
        emojiMap.put(128560,R.mipmap.u1f630);
        emojiMap.put(128517,R.mipmap.u1f605);
        emojiMap.put(128531,R.mipmap.u1f613);
        emojiMap.put(128555,R.mipmap.u1f62b);
        emojiMap.put(128553,R.mipmap.u1f629);
        emojiMap.put(128552,R.mipmap.u1f628);
        emojiMap.put(128561,R.mipmap.u1f631);
        emojiMap.put(128545,R.mipmap.u1f621);
        emojiMap.put(128548,R.mipmap.u1f624);
        emojiMap.put(128534,R.mipmap.u1f616);
        emojiMap.put(128518,R.mipmap.u1f606);
        emojiMap.put(128523,R.mipmap.u1f60b);
        emojiMap.put(128567,R.mipmap.u1f637);
        emojiMap.put(128526,R.mipmap.u1f60e);
        emojiMap.put(128564,R.mipmap.u1f634);
        emojiMap.put(128562,R.mipmap.u1f632);
        emojiMap.put(128558,R.mipmap.u1f62e);
        emojiMap.put(128520,R.mipmap.u1f608);
        emojiMap.put(128127,R.mipmap.u1f47f);
        emojiMap.put(128559,R.mipmap.u1f62f);
        emojiMap.put(128556,R.mipmap.u1f62c);
        emojiMap.put(128533,R.mipmap.u1f615);
        emojiMap.put(128565,R.mipmap.u1f635);
        emojiMap.put(128566,R.mipmap.u1f636);
        emojiMap.put(128519,R.mipmap.u1f607);
        emojiMap.put(128527,R.mipmap.u1f60f);
        emojiMap.put(128529,R.mipmap.u1f611);
        emojiMap.put(128584,R.mipmap.u1f648);
        emojiMap.put(128585,R.mipmap.u1f649);
        emojiMap.put(128586,R.mipmap.u1f64a);
        emojiMap.put(128125,R.mipmap.u1f47d);
        emojiMap.put(128169,R.mipmap.u1f4a9);
        emojiMap.put(10084,R.mipmap.u2764);
        emojiMap.put(128148,R.mipmap.u1f494);
        emojiMap.put(128293,R.mipmap.u1f525);
        emojiMap.put(128162,R.mipmap.u1f4a2);
        emojiMap.put(128164,R.mipmap.u1f4a4);
        emojiMap.put(128683,R.mipmap.u1f6ab);
        emojiMap.put(11088,R.mipmap.u2b50);
        emojiMap.put(9889,	R.mipmap.u26a1);
        emojiMap.put(127769,R.mipmap.u1f319);
        emojiMap.put(9728,	R.mipmap.u2600);
        emojiMap.put(9925,	R.mipmap.u26c5);
        emojiMap.put(9729,	R.mipmap.u2601);
        emojiMap.put(10052,R.mipmap.u2744);
        emojiMap.put(9748,	R.mipmap.u2614);
        emojiMap.put(9924,	R.mipmap.u26c4);
        emojiMap.put(128077,R.mipmap.u1f44d);
        emojiMap.put(128078,R.mipmap.u1f44e);
        emojiMap.put(128076,R.mipmap.u1f44c);
        emojiMap.put(128074,R.mipmap.u1f44a);
        emojiMap.put(9994,	R.mipmap.u270a);
        emojiMap.put(9996,	R.mipmap.u270c);
        emojiMap.put(9995,	R.mipmap.u270b);
        emojiMap.put(128591,R.mipmap.u1f64f);
        emojiMap.put(9757,	R.mipmap.u261d);
        emojiMap.put(128079,R.mipmap.u1f44f);
        emojiMap.put(129309,R.mipmap.u1f91d);
        emojiMap.put(128170,R.mipmap.u1f4aa);
        emojiMap.put(128106,R.mipmap.u1f46a);
        emojiMap.put(128107,R.mipmap.u1f46b);
        emojiMap.put(128124,R.mipmap.u1f47c);
        emojiMap.put(128052,R.mipmap.u1f434);
        emojiMap.put(128054,R.mipmap.u1f436);
        emojiMap.put(128055,R.mipmap.u1f437);
        emojiMap.put(128123,R.mipmap.u1f47b);
        emojiMap.put(127801,R.mipmap.u1f339);
        emojiMap.put(127803,R.mipmap.u1f33b);
        emojiMap.put(127794,R.mipmap.u1f332);
        emojiMap.put(127876,R.mipmap.u1f384);
        emojiMap.put(127873,R.mipmap.u1f381);
        emojiMap.put(127881,R.mipmap.u1f389);
        emojiMap.put(128176,R.mipmap.u1f4b0);
        emojiMap.put(127874,R.mipmap.u1f382);
        emojiMap.put(127830,R.mipmap.u1f356);
        emojiMap.put(127834,R.mipmap.u1f35a);
        emojiMap.put(127846,R.mipmap.u1f366);
        emojiMap.put(127851,R.mipmap.u1f36b);
        emojiMap.put(127817,R.mipmap.u1f349);
        emojiMap.put(127863,R.mipmap.u1f377);
        emojiMap.put(127867,R.mipmap.u1f37b);
        emojiMap.put(9749,	R.mipmap.u2615);
        emojiMap.put(127936,R.mipmap.u1f3c0);
        emojiMap.put(9917,	R.mipmap.u26bd);
        emojiMap.put(127938,R.mipmap.u1f3c2);
        emojiMap.put(128690,R.mipmap.u1f6b2);
        emojiMap.put(127908,R.mipmap.u1f3a4);
        emojiMap.put(127925,R.mipmap.u1f3b5);
        emojiMap.put(127922,R.mipmap.u1f3b2);
        emojiMap.put(126980,R.mipmap.u1f004);
        emojiMap.put(128081,R.mipmap.u1f451);
        emojiMap.put(128132,R.mipmap.u1f484);
        emojiMap.put(128139,R.mipmap.u1f48b);
        emojiMap.put(128141,R.mipmap.u1f48d);
        emojiMap.put(128218,R.mipmap.u1f4da);
        emojiMap.put(127891,R.mipmap.u1f393);
        emojiMap.put(9999,	R.mipmap.u270f);
        emojiMap.put(127969,R.mipmap.u1f3e1);
        emojiMap.put(128703,R.mipmap.u1f6bf);
        emojiMap.put(128161,R.mipmap.u1f4a1);
        emojiMap.put(128222,R.mipmap.u1f4de);
        emojiMap.put(128226,R.mipmap.u1f4e2);
        emojiMap.put(128342,R.mipmap.u1f556);
        emojiMap.put(9200,	R.mipmap.u23f0);
        emojiMap.put(9203,	R.mipmap.u23f3);
        emojiMap.put(128163,R.mipmap.u1f4a3);
        emojiMap.put(128299,R.mipmap.u1f52b);
        emojiMap.put(128138,R.mipmap.u1f48a);
        emojiMap.put(128640,R.mipmap.u1f680);
        emojiMap.put(127759,R.mipmap.u1f30f);

    }


    /**
     * Re-scans the text from offset for count chars and rebuilds the emoji spans there. height
     * becomes each span's size and containerHeight its drawBoundsHeight, so all spans from one
     * pass share one scaled size. Does nothing when setTxtColorEnabled is true or spannable is
     * null, and existing spans stay in place.
     */
    public static void applyEmojiSpans(
            Context context,
            Spannable spannable,
            int height,
            int verticalAlignment,
            int containerHeight,
            int offset,
            int count,
    		boolean setTxtColorEnabled) {
    	
    	if (setTxtColorEnabled || spannable == null) {
    		return;
    	}

        int textLen = spannable.length();
        final int stop;

        // A negative count, or one that reaches past the end, scans to the end of the text. With
        // length 10 and offset 2, count 5 gives stop 7, while count -1 or 8 gives stop 10.
        if (count >= 0 && count < textLen - offset) {
            stop = offset + count;
        } else {
            stop = textLen;
        }

		// remove the old emoji spans first
		EmojiDrawableSpan[] spans = spannable.getSpans(offset, stop, EmojiDrawableSpan.class);
		// Only spans starting inside the scanned range are removed, since only those are
		// re-added below; emoji outside offset..stop keep their images.
		for (int i = 0; i < spans.length; ++i) {
			int spanStart = spannable.getSpanStart(spans[i]);
			if (spanStart >= offset && spanStart < stop) {
				spannable.removeSpan(spans[i]);
			}
		}

		for (int i = offset; i < stop;) {
			// codePointAt joins a high and a low surrogate into one value, so a pair stored as two
			// chars comes back as one code point such as 128515, with charCount 2.
			int codePoint = Character.codePointAt(spannable, i);

			int charCount = Character.charCount(codePoint);

            // Code points up to 0xFF, i.e. ASCII and Latin-1, skip the table lookup and never get
            // a span.
            final int resId = codePoint > 0xFF ? emojiMap.get(codePoint) : 0;
            if (resId > 0) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the emoji out of its
                // span, so the image covers only the original code point.
                spannable.setSpan(
                        new EmojiDrawableSpan(
                                context,
                                resId,
                                height,
                                verticalAlignment,
                                containerHeight),
                        i,
                        i + charCount,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Stepping by charCount keeps i on code-point starts, so a low surrogate is never
            // looked up on its own.
            i += charCount;
        }
    }

    /**
     * Whole-text variant: offset 0 and count -1 make stop the text length. Its drawBoundsHeight is
     * passed in as the span size, and containerHeight as the centering height.
     */
    public static void applyEmojiSpansAll(Context context, Spannable spannable,
                                          int drawBoundsHeight, int verticalAlignment,
                                          int containerHeight,
                                          boolean setTxtColorEnabled) {
        applyEmojiSpans(context, spannable,
                drawBoundsHeight,
                verticalAlignment,
                containerHeight,
                0,
                -1,
                setTxtColorEnabled);
    }

}
