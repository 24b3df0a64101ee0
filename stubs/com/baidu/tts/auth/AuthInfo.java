// Stand-in for Baidu TTS's com.baidu.tts.auth.AuthInfo (an online speech service with a licence
// check, not served here): the outcome of the licence check.
package com.baidu.tts.auth;

public class AuthInfo {
    private final boolean mSuccess;

    public AuthInfo(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
