package listener;

/**
 * What a screen hears from its PlayerManager as the stream moves: ready, playing, paused, ended.
 */
public interface VideoStatusListener {
    void onPrepared();

    void start();

    void pause();

    void complete();
}
