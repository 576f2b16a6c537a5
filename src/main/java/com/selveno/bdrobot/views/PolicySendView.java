/*
 * Collects a question from typing or speech and hands it to one SendListener. The send button
 * trims the field's text and passes it on. Voice goes through the platform SpeechRecognizer: its
 * partial guesses fill the field and reach onInput, while the final guess goes to send. The host
 * must call reset to start listening after onVoiceStart, and release to free the recognizer.
 */
package com.selveno.bdrobot.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.toast.ToastUtil;

/**
 * The robot's input bar: a text field with a send button, and a voice button. The voice button
 * asks the host to start (onVoiceStart); the host then calls reset, which clears the field and
 * listens: what is heard so far goes to onInput, the final text to send. Nothing heard gives
 * cancel, a recognition failure error.
 */
public class PolicySendView extends LinearLayout {
    public interface SendListener {
        void onVoiceStart();

        void onInput(String text, boolean last);

        void send(String text);

        void cancel();

        void error();
    }

    private final EditText input;
    private SendListener listener;
    private SpeechRecognizer recognizer;

    public PolicySendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView voice = new TextView(context);
        voice.setText("语音");
        voice.setPadding(pad, pad, pad, pad);
        voice.setOnClickListener(v -> {
            if (listener != null) listener.onVoiceStart();
        });
        addView(voice);
        input = new EditText(context);
        input.setHint("请输入您的问题");
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(context);
        send.setText("发送");
        send.setPadding(pad, pad, pad, pad);
        send.setOnClickListener(v -> {
            // The field is cleared before notifying, so a blank field still calls send, with an
            // empty string.
            String text = input.getText().toString().trim();
            input.setText("");
            if (listener != null) listener.send(text);
        });
        addView(send);
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    /** A new voice question: clears the field and starts listening. */
    public void reset() {
        input.setText("");
        // Without a recognition service, the host still gets cancel, which ends the voice attempt
        // it started.
        if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
            ToastUtil.show("当前设备不支持语音输入");
            if (listener != null) listener.cancel();
            return;
        }
        // The recognizer is built once and reused across questions; release destroys it, and the
        // next reset builds a new one.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            recognizer.setRecognitionListener(new Recognition());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for interim guesses, which arrive in onPartialResults while the user is speaking.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Takes the top-ranked guess at index 0; a missing or empty list gives an empty string.
     */
    private static String first(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    private class Recognition implements RecognitionListener {
        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = first(partialResults);
            // Each partial guess replaces the field's text rather than appending to it.
            input.setText(text);
            // Only partial results reach onInput, and always with last set to false.
            if (listener != null) listener.onInput(text, false);
        }

        @Override
        public void onResults(Bundle results) {
            String text = first(results);
            // The field is cleared because the text goes straight to send; an empty final guess
            // means nothing was heard.
            input.setText("");
            if (listener == null) return;
            if (text.isEmpty()) {
                listener.cancel();
            } else {
                listener.send(text);
            }
        }

        @Override
        public void onError(int error) {
            if (listener == null) return;
            // No match and speech timeout mean nothing usable was said, so they end quietly with
            // cancel; every other error code goes to error.
            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                listener.cancel();
            } else {
                listener.error();
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
