package emoji;

import android.content.Context;

/**
 * Number of emoji that have a picture (EmojiSpans), counted once at start; the emoji panel pages
 * by it (PageUtils).
 */
public abstract class ItemCounter {
    public static int size = 0;

    public static void init(Context context) {
        size = EmojiSpans.emojiMap.size();
    }

    public static int getSize() {
        return size;
    }
}
