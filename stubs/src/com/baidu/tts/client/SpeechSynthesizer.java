// Stand-in for the Baidu TTS SDK's synthesizer (not served by any registry): no engine and no auth server,
// so auth fails (without app id and keys, or because nothing can verify them) and no speech is made.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static SpeechSynthesizer instance;
    private String appId, apiKey, secretKey;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null)
            instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context ctx) {
    }

    public void setAppId(String id) {
        appId = id;
    }

    public void setApiKey(String key, String secret) {
        apiKey = key;
        secretKey = secret;
    }

    public void setParam(String key, String value) {
    }

    public AuthInfo auth(TtsMode ttsMode) {
        if (appId == null || apiKey == null || secretKey == null)
            return new AuthInfo("app id, api key or secret key not set");
        return new AuthInfo("no auth server to verify the keys");
    }

    public void initTts(TtsMode ttsMode) {
    }

    public void release() {
    }
}
