// Stand-in for the ByteDance speech SDK's SpeechEngineGenerator (com.bytedance.speech.speechengine):
// prepares the environment and hands out engines (see SpeechEngine: recognition is not available).
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {
    private SpeechEngineGenerator() {
    }

    /**
     * Always returns true and does no setup; the SDK's call prepares the environment its engines
     * need.
     */
    public static boolean PrepareEnvironment(Context context, Application application) {
        return true;
    }

    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }
}
