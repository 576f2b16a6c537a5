/*
 * Steps through a list of titles with one index, position, which the screen and the speech engine
 * share. showAt is the only method that moves position, updates the counter and title, and calls
 * speak. The next button and the engine's end-of-utterance callback both call showAt with position
 * + 1, so reading chains on until the last title. The engine starts asynchronously, so speak does
 * nothing until the init callback sets ttsReady and speaks the current title.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.DigitalServices;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the hot-voice titles aloud with the system's text-to-speech, one after another from the
 * given position to the end; "next" skips to the following title. Without a speech engine the
 * titles still show and can be stepped through.
 */
public class HotVoiceReadActivity extends BaseActivity {
    public static final String EXTRA_LIST = "list";
    public static final String EXTRA_POSITION = "position";

    private ArrayList<DigitalServices> items;
    private int position;
    private TextView indexView;
    private TextView titleView;
    private TextToSpeech tts;
    private boolean ttsReady;

    public static void start(Activity activity, ArrayList<DigitalServices> items) {
        startAtPosition(activity, items, 0);
    }

    public static void startAtPosition(Activity activity, ArrayList<DigitalServices> items, int position) {
        Intent intent = new Intent(activity, HotVoiceReadActivity.class);
        intent.putExtra(EXTRA_LIST, items);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParams() {
        items = (ArrayList<DigitalServices>) getIntent().getSerializableExtra(EXTRA_LIST);
        // Replacing a missing list with an empty one lets showAt and speak check size without a
        // null test.
        if (items == null) items = new ArrayList<>();
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_hot_voice_read);
        indexView = findViewById(R.id.read_index);
        titleView = findViewById(R.id.read_title);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // A tap on the last title is ignored by showAt, so the button then does nothing.
        findViewById(R.id.read_next).setOnClickListener(v -> showAt(position + 1));
    }

    @Override
    public void initData() {
        showAt(position);
        tts = new TextToSpeech(this, status -> {
            // On any status other than SUCCESS, ttsReady stays false, so every later speak call
            // returns without speaking.
            if (status != TextToSpeech.SUCCESS) return;
            ttsReady = true;
            tts.setLanguage(Locale.CHINESE);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override public void onStart(String utteranceId) {}

                @Override
                public void onDone(String utteranceId) {
                    // Utterance callbacks may arrive off the UI thread, so the advance is posted
                    // to the UI thread, where the views are changed.
                    runOnUiThread(() -> showAt(position + 1));
                }

                @Override public void onError(String utteranceId) {}
            });
            speak();
        });
    }

    /** Shows (and reads, when the engine is ready) the title at index; past the end nothing changes. */
    private void showAt(int index) {
        if (index < 0 || index >= items.size()) return;
        position = index;
        indexView.setText((position + 1) + "/" + items.size());
        titleView.setText(items.get(position).getArticleTitle());
        speak();
    }

    private void speak() {
        if (ttsReady && position < items.size()) {
            // QUEUE_FLUSH drops a title that is still being read, so tapping next cuts it off. The
            // utterance id carries the index, so the fourth entry is title3.
            tts.speak(items.get(position).getArticleTitle(), TextToSpeech.QUEUE_FLUSH, null, "title" + position);
        }
    }

    @Override
    public void onDestroy() {
        // tts stays null if initData never ran. Otherwise stop and then shutdown release the
        // engine before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
