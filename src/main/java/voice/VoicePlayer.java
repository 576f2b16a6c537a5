package voice;

/**
 * Reads a robot's answers aloud. An answer arrives in chunks (speakChunk) under the question it
 * answers (setQuestionId) and is read sentence by sentence; flush reads what is left when the
 * answer is complete. speak reads one text at once in place of anything pending.
 */
public interface VoicePlayer {
    /** Heard on the main thread: the voice is ready, reading has started, all reading ended. */
    interface ReadListener {
        void init();

        void start();

        void end();
    }

    void setReadListener(ReadListener listener);

    void setMuted(boolean muted);

    void setQuestionId(String questionId);

    void speak(String text);

    void speakChunk(String chunk);

    void flush();

    void stop();

    void release();
}
