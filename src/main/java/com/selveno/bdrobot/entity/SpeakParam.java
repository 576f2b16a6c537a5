package com.selveno.bdrobot.entity;

/**
 * The body of a text-to-speech request: the text to speak and, for the chat voice, the speaker.
 */
public class SpeakParam {
    private String text;
    private String speaker;

    public void setText(String text) {
        this.text = text;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }
}
