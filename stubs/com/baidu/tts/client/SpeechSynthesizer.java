// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer (an online speech service with a
// licence check, not served here): the licence check never passes, so the engine never starts and
// every speak is refused with ERROR_NOT_AUTHORISED (also told to the listener's onError). The
// keys and parameters it is given go nowhere; stop/pause/resume have nothing to act on.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    /** speak's answer while the engine is not authorised and started. */
    public static final int ERROR_NOT_AUTHORISED = -1;

    private static SpeechSynthesizer sInstance;

    private SpeechSynthesizerListener mListener;

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setAppId(String appId) {
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /** The licence check: never passes here. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(false);
    }

    public int initTts(TtsMode mode) {
        return ERROR_NOT_AUTHORISED;
    }

    public int speak(String text, String utteranceId) {
        if (mListener != null) {
            mListener.onError(utteranceId, new SpeechError(ERROR_NOT_AUTHORISED, "not authorised"));
        }
        return ERROR_NOT_AUTHORISED;
    }

    public int stop() {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    /** Frees the engine: the next getInstance makes a new one. */
    public int release() {
        synchronized (SpeechSynthesizer.class) {
            if (sInstance == this) sInstance = null;
        }
        return 0;
    }
}
