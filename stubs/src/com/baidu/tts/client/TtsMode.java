// Stand-in for the Baidu TTS SDK's synthesis modes (not served by any registry).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
