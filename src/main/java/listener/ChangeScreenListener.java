package listener;

/** Told by a VideoView when it leaves full screen, so the screen can restore its window. */
public interface ChangeScreenListener {
    void onChangeScreen();
}
