/*
 * Keeps at most one SpeechRecognizer at a time, in the field recognizer. startRecognition replaces
 * any running recognizer and listens in free-form mode with partial results. Partial text updates
 * the label and goes to onPartialResult; final text goes to onPartialResult and then send. Every
 * way of closing the dialog, whether cancel, hide or dismiss, runs stopRecognition, so the
 * recognizer is released.
 */
package com.selveno.bdelements.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The voice search dialog. Showing it asks the listener to start (onStartVoice), which checks the
 * microphone permission and then calls startRecognition; the system speech recognizer's partial
 * text shows in the dialog and its final text goes to send. Cancel stops listening.
 */
public class VoiceDialogView extends Dialog {
    private final TextView textView;
    /**
     * Non-null only while a recognition session exists; stopRecognition sets it back to null.
     */
    private SpeechRecognizer recognizer;
    private VoiceListener voiceListener;

    public interface VoiceListener {
        void onStartVoice();

        void onPartialResult(String text, boolean isFinal);

        void send(String text);

        void cancel();

        void error();
    }

    public VoiceDialogView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // 24dp in pixels, used as the padding and as the gap above the cancel text; at density 2
        // this is 48 pixels.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        textView = new TextView(context);
        textView.setText("请说话");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(textView);
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextColor(Color.GRAY);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelView.setPadding(0, pad, 0, 0);
        cancelView.setOnClickListener(v -> {
            // dismiss calls stopRecognition again, but the second call finds recognizer null and
            // does nothing.
            stopRecognition();
            if (voiceListener != null) voiceListener.cancel();
            dismiss();
        });
        root.addView(cancelView);
        setContentView(root);
        setOnShowListener(dialog -> {
            // The dialog can be shown more than once, so the prompt is reset to clear the previous
            // session's text.
            textView.setText("请说话");
            if (voiceListener != null) voiceListener.onStartVoice();
        });
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /** Starts listening; without a speech recognizer on the device the listener gets error. */
    public void startRecognition() {
        if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
            if (voiceListener != null) voiceListener.error();
            return;
        }
        // Releases any previous session first, so two recognizers never listen at the same time.
        stopRecognition();
        recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onEvent(int eventType, Bundle params) {}

            @Override
            public void onError(int error) {
                if (voiceListener != null) voiceListener.error();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                String text = firstResult(partialResults);
                // Partial results with no text are skipped, so the label keeps its last text.
                if (text == null) return;
                textView.setText(text);
                if (voiceListener != null) voiceListener.onPartialResult(text, false);
            }

            @Override
            public void onResults(Bundle results) {
                String text = firstResult(results);
                // text can be null here if the recognizer returned no hypothesis, and it is passed
                // on unchanged.
                if (voiceListener != null) {
                    voiceListener.onPartialResult(text, true);
                    voiceListener.send(text);
                }
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Without this extra, the recognizer need not deliver onPartialResults, and the label
        // would change only at the end.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    private void stopRecognition() {
        if (recognizer != null) {
            // cancel ends the session and destroy releases the recognizer; clearing the field
            // makes later calls skip this block.
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    private static String firstResult(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Takes the first entry of the recognition list; a missing bundle, a missing list or an
        // empty list all give null.
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    @Override
    public void hide() {
        // Routes hide through dismiss, so a hidden dialog never keeps a recognition session
        // running.
        dismiss();
    }

    @Override
    public void dismiss() {
        stopRecognition();
        super.dismiss();
    }
}
