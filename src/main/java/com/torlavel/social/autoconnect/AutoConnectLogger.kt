/*
 * Builds compact log descriptions of errors and SSE events, and sends info, warn and error
 * messages to AppLogger under one tag. Identifiers are cut to their last six characters and texts
 * are reported only by length, so the describe output holds suffixes and lengths rather than full
 * content. Debug and verbose calls do nothing.
 */
package com.torlavel.social.autoconnect

import android.util.Log
import logging.AppLogger

object AutoConnectLogger {
    /**
     * Monotonic milliseconds derived from nanoTime, fit for measuring intervals but not as
     * wall-clock time.
     */
    fun nowMillis(): Long = System.nanoTime() / 1_000_000L

    /**
     * Null gives an empty string, and values shorter than six characters come back whole.
     */
    fun lastSixChars(value: String?): String = value?.takeLast(6).orEmpty()

    fun describeError(error: Throwable): String {
        val messageLen = error.message?.length ?: 0
        // A cause that is the error itself is skipped, so a self-referencing cause isn't reported
        // twice.
        val causeInfo = error.cause
            ?.takeIf { it !== error }
            ?.let { cause ->
                val causeMessageLen = cause.message?.length ?: 0
                " cause=${cause.javaClass.simpleName} causeMessageLen=$causeMessageLen"
            }
            .orEmpty()
        return "error=${error.javaClass.simpleName} messageLen=$messageLen$causeInfo"
    }

    fun describeEvent(event: AutoConnectSseEvent): String {
        val sb = StringBuilder()
        val identity = "run=${lastSixChars(event.runId)} eventId=${lastSixChars(event.eventId)} seq=${event.seq} eventTimeMs=${event.eventTimeMs}"
        sb.append(identity)
        event.step?.let { s ->
            sb.append(" stepType=${s.stepType}(${s.stepType.value}) stepSeq=${s.stepSeq} demand=${lastSixChars(s.demand?.demandSnapshotId)} moment=${lastSixChars(s.moment?.momentId)} skill=${lastSixChars(s.skill?.skillId)}")
        }
        event.thinking?.let { t ->
            sb.append(" thinkingLen=${t.thinkingText.length} generated=${t.isGenerated}")
        }
        // 以下载荷只记录第一个非空项
        val draft = event.draft
        val addFriend = event.addFriend
        val interaction = event.interaction
        val error = event.error
        // Checked in this order, so an event carrying both draft and error logs only draftLen.
        when {
            draft != null -> sb.append(" draftLen=${draft.draftText.length}")
            addFriend != null -> sb.append(" addFriendTarget=${lastSixChars(addFriend.targetUserId)}")
            interaction != null -> sb.append(" interactionEntryType=${interaction.entryType} interactionEntry=${lastSixChars(interaction.entryId)} interactionType=${interaction.interactionType}")
            error != null -> sb.append(" errorCode=${error.code} errorMsgLen=${error.msg.length}")
        }
        return sb.toString()
    }

    /** 调试级日志，当前不输出 */
    fun logDebug(message: String) {
    }

    fun logInfo(event: String, message: String) {
        emit(Log.INFO, event, message)
    }

    fun logWarn(event: String, message: String) {
        emit(Log.WARN, event, message)
    }

    /** 详细级日志，当前不输出 */
    fun logVerbose(message: String) {
    }

    fun logError(event: String, message: String) {
        emit(Log.ERROR, event, message)
    }

    private fun emit(level: Int, event: String, message: String) {
        // Any failure inside AppLogger is swallowed, so logging never throws back to the caller.
        runCatching {
            AppLogger.log(LOG_TAG, "$event $message", level = level)
        }
    }

    private const val LOG_TAG = "AutoConnect"
}
