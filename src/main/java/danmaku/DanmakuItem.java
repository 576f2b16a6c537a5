package danmaku;

/** One bullet comment: the text that crosses the danmaku layer. */
public class DanmakuItem {
    private final String text;

    public DanmakuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
