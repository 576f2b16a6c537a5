/*
 * Wraps one TextToSpeech engine created in the constructor; the init listener reports when it is
 * ready. QUEUE_ADD appends to pending speech, while QUEUE_FLUSH drops it and speaks at once. speak
 * always uses the utterance id "speech", which an UtteranceProgressListener set through
 * setListener will receive.
 */
package app.util2;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class TtsSpeaker {
  public TextToSpeech engine = null;

  public TtsSpeaker(Context context, TextToSpeech.OnInitListener mTtsInitListener) {
    engine = new TextToSpeech(context, mTtsInitListener);
  }

  /**
   * Stops any speech before releasing the engine; the field keeps its reference afterwards.
   */
  public void shutdown() {
    if (null != engine) {
      engine.stop();
      engine.shutdown();
    }
  }

  //speak queue
  public void speakQueued(String speech, String id) {
    engine.speak(speech, TextToSpeech.QUEUE_ADD, null, id);
  }

  //speak at once
  public void speak(String speech) {
    engine.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "speech");
  }

  //speak at once
  public void speakWithId(String speech, String id) {
    engine.speak(speech, TextToSpeech.QUEUE_FLUSH, null, id);
  }

  public void stop() {
    if (null != engine) engine.stop();
  }

  public void setListener(UtteranceProgressListener listener) {
    engine.setOnUtteranceProgressListener(listener);
  }

  public void setPitch(float pitch) {
    engine.setPitch(pitch);
  }

  public void setSpeechRate(float speechRate) {
    engine.setSpeechRate(speechRate);
  }
}
