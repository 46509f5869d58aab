// Stand-in for the ByteDance speech SDK's SpeechEngineDefines (com.bytedance.speech.speechengine):
// the option keys, directives, message types and error codes that the app's ASR code uses.
package com.bytedance.speech.speechengine;

public final class SpeechEngineDefines {
    private SpeechEngineDefines() {
    }

    public static final int ERR_NO_ERROR = 0;
    /** Returned by the stand-in engine: speech recognition is not available in this build. */
    public static final int ERR_ENGINE_NOT_AVAILABLE = -1;

    public static final int DIRECTIVE_START_ENGINE = 1000;
    public static final int DIRECTIVE_STOP_ENGINE = 1001;
    public static final int DIRECTIVE_FINISH_TALKING = 1002;

    public static final int MESSAGE_TYPE_ENGINE_ERROR = 1010;
    public static final int MESSAGE_TYPE_PARTIAL_RESULT = 1201;
    public static final int MESSAGE_TYPE_FINAL_RESULT = 1204;

    public static final String PARAMS_KEY_ENGINE_NAME_STRING = "engine_name";
    public static final String PARAMS_KEY_UID_STRING = "uid";
    public static final String PARAMS_KEY_RECORDER_TYPE_STRING = "recorder_type";
    public static final String PARAMS_KEY_ASR_SHOW_NLU_PUNC_BOOL = "asr_show_nlu_punc";

    public static final String ASR_ENGINE = "asr";
    public static final String RECORDER_TYPE_RECORDER = "Recorder";
}
