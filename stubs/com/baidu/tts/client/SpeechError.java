// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechError (an online speech service with a
// licence check, not served here): why speech failed.
package com.baidu.tts.client;

public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
