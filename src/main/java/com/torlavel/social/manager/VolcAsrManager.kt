/*
 * Wraps one SpeechEngine that is created lazily on the first startListening and kept until
 * shutdown. Engine callbacks reach the listener: partial and final results replace liveTranscript
 * with the parsed text, and engine errors are logged and signalled on connectionFailureEvents.
 * startListening clears the transcript and restarts the engine, stopListening sends the
 * finish-talking directive, and shutdown stops and destroys the engine so the next start builds a
 * new one.
 */
package com.torlavel.social.manager

import android.app.Application
import android.content.Context
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineDefines
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.torlavel.social.data.SocialRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.AppLogger
import org.json.JSONObject

/**
 * Chat voice input through the Volcengine ASR engine: one engine per app, started and stopped by
 * the conversation screen. The running transcript is published as one growing text.
 */
class VolcAsrManager(
    private val context: Context,
    private val socialRepository: SocialRepository,
) {
    /**
     * Set only by createEngine after a successful init, and cleared by shutdown.
     */
    private var engine: SpeechEngine? = null

    /**
     * Each result replaces the whole value rather than appending, because every result carries the
     * text so far.
     */
    private val _liveTranscript = MutableStateFlow("")
    val liveTranscript: Flow<String> = _liveTranscript.asStateFlow()

    /**
     * With no replay, an error that happens while nobody is collecting is lost. The single buffer
     * slot lets tryEmit succeed without suspending while collectors keep up.
     */
    private val _connectionFailureEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val connectionFailureEvents: Flow<Unit> = _connectionFailureEvents.asSharedFlow()

    /**
     * The third callback argument is ignored, and results that fail to parse leave the transcript
     * unchanged.
     */
    private val listener = SpeechEngine.SpeechListener { type, data, _ ->
        when (type) {
            SpeechEngineDefines.MESSAGE_TYPE_PARTIAL_RESULT,
            SpeechEngineDefines.MESSAGE_TYPE_FINAL_RESULT -> parseText(data)?.let { _liveTranscript.value = it }
            SpeechEngineDefines.MESSAGE_TYPE_ENGINE_ERROR -> {
                AppLogger.log(TAG, "asr engine error ${data?.let { String(it) }}")
                _connectionFailureEvents.tryEmit(Unit)
            }
            else -> Unit
        }
    }

    /** Starts recognition; returns null on success, or what went wrong. */
    suspend fun startListening(): String? {
        // Reuses the stored engine or builds one. A null from createEngine ends the call with the
        // init-failure text, leaving the transcript untouched.
        val current = engine ?: createEngine() ?: return "engine init failed"
        _liveTranscript.value = ""
        // A stop is sent before every start so that a session still running from an earlier start
        // ends first. The stop's return code is ignored.
        current.sendDirective(SpeechEngineDefines.DIRECTIVE_STOP_ENGINE, "")
        val code = current.sendDirective(SpeechEngineDefines.DIRECTIVE_START_ENGINE, "")
        // Any code other than ERR_NO_ERROR is reported with its value, for example "start failed:
        // -1".
        return if (code == SpeechEngineDefines.ERR_NO_ERROR) null else "start failed: $code"
    }

    suspend fun stopListening() {
        // Does nothing when no engine exists.
        engine?.sendDirective(SpeechEngineDefines.DIRECTIVE_FINISH_TALKING, "")
    }

    /**
     * Clearing the field makes the next startListening create and initialise a fresh engine.
     */
    suspend fun shutdown() {
        engine?.let {
            it.sendDirective(SpeechEngineDefines.DIRECTIVE_STOP_ENGINE, "")
            it.destroyEngine()
        }
        engine = null
    }

    private suspend fun createEngine(): SpeechEngine? {
        // PrepareEnvironment needs the Application, so a context whose application context is not
        // an Application gives null, and startListening then reports the init failure.
        val application = context.applicationContext as? Application ?: return null
        SpeechEngineGenerator.PrepareEnvironment(context.applicationContext, application)
        val created = SpeechEngineGenerator.getInstance()
        created.createEngine()
        created.setOptionString(SpeechEngineDefines.PARAMS_KEY_ENGINE_NAME_STRING, SpeechEngineDefines.ASR_ENGINE)
        // Suspends until the repository has a persisted user id, which is then passed to the
        // engine as its uid option.
        created.setOptionString(SpeechEngineDefines.PARAMS_KEY_UID_STRING, socialRepository.awaitPersistedUserId())
        created.setOptionString(SpeechEngineDefines.PARAMS_KEY_RECORDER_TYPE_STRING, SpeechEngineDefines.RECORDER_TYPE_RECORDER)
        created.setOptionBoolean(SpeechEngineDefines.PARAMS_KEY_ASR_SHOW_NLU_PUNC_BOOL, true)
        // A failed init destroys the half-built engine and leaves the field null, so the next
        // start tries again from scratch.
        if (created.initEngine() != SpeechEngineDefines.ERR_NO_ERROR) {
            created.destroyEngine()
            return null
        }
        // The listener is attached and the field is set only after init succeeds.
        created.setListener(listener)
        engine = created
        return created
    }

    /** The engine sends JSON results whose first utterance holds the text so far. */
    private fun parseText(data: ByteArray?): String? = runCatching {
        // Null data returns null before any parsing. Malformed JSON, a missing result array or an
        // empty array throws inside runCatching and also gives null.
        JSONObject(String(data ?: return null)).getJSONArray("result").getJSONObject(0).getString("text")
    }.getOrNull()

    private companion object {
        const val TAG = "VolcAsrManager"
    }
}
