/*
 * Turns streamed answer text into queued text-to-speech utterances and reports their progress on
 * the main thread. Utterance ids take the form questionId#n, and the engine callbacks check that
 * prefix against the current questionId, so speech of an older question never reaches the
 * listener. The queued field counts the utterances still outstanding, and end fires when it
 * reaches zero.
 */
package voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.util2.TtsSpeaker;

/**
 * The VoicePlayer of the device's text-to-speech engine (TtsSpeaker) at the given speech rate.
 * Chunks are cut into sentences at 。！？；!?; or a line break; each complete sentence is queued
 * under the current question's id, so speech of an earlier question is not reported. While muted
 * nothing is read.
 */
public class DefaultVoicePlayer implements VoicePlayer {
    private static final String SENTENCE_END = "。！？；!?;\n";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TtsSpeaker speaker;
    private final StringBuilder pending = new StringBuilder();
    private ReadListener listener;
    private boolean muted;
    private String questionId = "";
    private int queued;

    public DefaultVoicePlayer(Context context, int speechRate) {
        speaker = new TtsSpeaker(context, status -> {
            // Only a successful engine start is reported, and it is posted to the main thread, as
            // ReadListener requires.
            if (status == TextToSpeech.SUCCESS && listener != null) {
                main.post(() -> listener.init());
            }
        });
        speaker.setSpeechRate(speechRate);
        speaker.setListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // The "#" stops one id from matching another that merely starts with it: id "4"
                // does not claim "42#1".
                if (utteranceId.startsWith(questionId + "#") && listener != null) {
                    main.post(() -> listener.start());
                }
            }

            @Override
            public void onDone(String utteranceId) {
                main.post(() -> {
                    // With two sentences queued, queued goes from 2 to 1 to 0, so end fires only
                    // after the second one finishes.
                    if (utteranceId.startsWith(questionId + "#") && --queued <= 0 && listener != null) {
                        listener.end();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // A failed utterance counts as done, so end still fires after an error.
                onDone(utteranceId);
            }
        });
    }

    @Override
    public void setReadListener(ReadListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) stop();
    }

    @Override
    public void setQuestionId(String questionId) {
        // Stopping first drops the old question's speech before the new id takes effect.
        stop();
        this.questionId = questionId == null ? "" : questionId;
    }

    @Override
    public void speak(String text) {
        stop();
        if (muted) return;
        // One utterance with id #0, so its first onDone brings queued to 0 and fires end.
        queued = 1;
        speaker.speakWithId(text, questionId + "#0");
    }

    @Override
    public void speakChunk(String chunk) {
        pending.append(chunk);
        int end = -1;
        // Finds the last sentence end, so several complete sentences in one chunk go out as one
        // utterance: pending "好。你" queues "好。" and keeps "你".
        for (int i = 0; i < pending.length(); i++) {
            if (SENTENCE_END.indexOf(pending.charAt(i)) >= 0) end = i;
        }
        if (end >= 0) {
            String sentences = pending.substring(0, end + 1);
            pending.delete(0, end + 1);
            queue(sentences);
        }
    }

    @Override
    public void flush() {
        String rest = pending.toString();
        pending.setLength(0);
        queue(rest);
    }

    private void queue(String text) {
        // Blank text, such as an empty flush, queues nothing and leaves the count unchanged.
        if (muted || text.trim().isEmpty()) return;
        queued++;
        speaker.speakQueued(text, questionId + "#" + queued);
    }

    @Override
    public void stop() {
        pending.setLength(0);
        queued = 0;
        speaker.stop();
    }

    @Override
    public void release() {
        listener = null;
        speaker.shutdown();
    }
}
