package j6;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short notification beep after a successful pull-to-refresh (HeaderView, when sound is on).
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private ToneGenerator tone;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void play() {
        try {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 120);
        } catch (RuntimeException e) {
            // No audio output (e.g. the stream is unavailable): the refresh goes on silently.
            tone = null;
        }
    }
}
