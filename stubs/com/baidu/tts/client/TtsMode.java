// Stand-in for Baidu TTS's com.baidu.tts.client.TtsMode (an online speech service with a licence
// check, not served here): how speech is made.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
