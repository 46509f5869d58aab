// Stand-in for the ByteDance speech engine's SpeechBridge (com.bytedance.speech.speechengine.bridge):
// the native engine that takes the socket's events. Speech recognition is not rebuilt: the bridge
// takes the events and recognises nothing.
package com.bytedance.speech.speechengine.bridge;

import android.util.Log;

public class SpeechBridge {
    private static final String TAG = "SpeechBridge";

    public void onNetEvent(long engineHandle, int type, int code, byte[] data) {
        Log.d(TAG, "net event " + type + " code=" + code + " (speech recognition is not available)");
    }
}
