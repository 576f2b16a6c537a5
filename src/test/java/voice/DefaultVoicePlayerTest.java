/*
 * Checks that the voice player speaks a streamed answer only in whole sentences, speaks the held
 * remainder on flush, and stays silent while muted, judging each step by the last text
 * Robolectric's TextToSpeech shadow recorded.
 */
package voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.lang.reflect.Field;

import app.util2.TtsSpeaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** A streamed answer is read sentence by sentence; the rest on flush; nothing while muted. */
@RunWith(RobolectricTestRunner.class)
public class DefaultVoicePlayerTest {

    @Test
    public void chunksAreReadWholeSentencesAtATime() throws Exception {
        DefaultVoicePlayer player = new DefaultVoicePlayer(RuntimeEnvironment.getApplication(), 1);
        // The speaker field is private, so reflection reaches the engine whose shadow records what
        // is spoken.
        Field field = DefaultVoicePlayer.class.getDeclaredField("speaker");
        field.setAccessible(true);
        TextToSpeech engine = ((TtsSpeaker) field.get(player)).engine;
        ShadowTextToSpeech tts = shadowOf(engine);

        player.setQuestionId("q1");
        player.speakChunk("请不要");
        // "请不要" has no sentence end, so it is held and nothing is spoken.
        assertNull(tts.getLastSpokenText());
        player.speakChunk("转账。也不要");
        // The full stop completes a sentence, so the held text plus "转账。" is spoken and "也不要"
        // waits.
        assertEquals("请不要转账。", tts.getLastSpokenText());
        player.flush();
        assertEquals("也不要", tts.getLastSpokenText());

        player.setMuted(true);
        player.speak("对不起，请再说一次");
        // The last spoken text is still the flushed one, so the muted speak left it unchanged.
        assertEquals("也不要", tts.getLastSpokenText());
    }
}
