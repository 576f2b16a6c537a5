package listener;

/**
 * Told the size of the video a PlayerManager plays, each time it is known or changes.
 */
public interface VideoSizeListener {
    void onVideoSizeChanged(int width, int height);
}
