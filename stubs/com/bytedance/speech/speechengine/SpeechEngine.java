// Stand-in for the ByteDance speech SDK's SpeechEngine (com.bytedance.speech.speechengine).
// Speech recognition is not rebuilt: the engine takes its options and initialises, but starting
// it reports to the listener, and in its return code, that recognition is not available.
package com.bytedance.speech.speechengine;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechEngine {
    private static final String TAG = "SpeechEngine";
    private static final String NOT_AVAILABLE = "{\"err_code\":-1,\"err_msg\":\"speech recognition is not available\"}";

    /** Messages from the engine: type, payload, payload length. */
    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    private final Map<String, Object> options = new HashMap<>();
    private SpeechListener listener;
    private boolean created;

    SpeechEngine() {
    }

    public long createEngine() {
        created = true;
        return 1L;
    }

    public void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    public int initEngine() {
        return created ? SpeechEngineDefines.ERR_NO_ERROR : SpeechEngineDefines.ERR_ENGINE_NOT_AVAILABLE;
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public int sendDirective(int directive, String data) {
        // Every directive but start, stopping and finishing included, does nothing here and
        // returns ERR_NO_ERROR; the SDK's engine acts on each of them.
        if (directive != SpeechEngineDefines.DIRECTIVE_START_ENGINE) {
            return SpeechEngineDefines.ERR_NO_ERROR;
        }
        Log.w(TAG, "speech recognition is not available");
        SpeechListener current = listener;
        if (current != null) {
            byte[] message = NOT_AVAILABLE.getBytes(StandardCharsets.UTF_8);
            current.onSpeechMessage(SpeechEngineDefines.MESSAGE_TYPE_ENGINE_ERROR, message, message.length);
        }
        return SpeechEngineDefines.ERR_ENGINE_NOT_AVAILABLE;
    }

    public void destroyEngine() {
        created = false;
        listener = null;
        options.clear();
    }
}
