/*
 * Implements the auto-connect repository over an HTTP API. Two one-shot calls turn the response
 * envelope into a Result, and a stream call reads a response body line by line as server-sent
 * events. It groups those lines into frames at blank lines, parses each frame's data JSON into an
 * event and emits it. Cancellation is rethrown everywhere instead of becoming a failure, and the
 * stream is read on the IO dispatcher while a companion coroutine closes the body when collection
 * is cancelled.
 */
package com.torlavel.social.autoconnect

import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer
import com.google.gson.JsonSyntaxException
import com.torlavel.social.utils.toServiceException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RetrofitAutoConnectGateway internal constructor(
    private val api: AutoConnectApi
) : AutoConnectRepository {

    /**
     * The domain request is mapped to the API body, with terminalKind sent as its value; only
     * cancellation escapes, and every other throwable, such as a network error, comes back as
     * Result.failure.
     */
    override suspend fun acceptAutoConnect(request: AcceptAutoConnectRequest): Result<Unit> {
        return try {
            api.acceptAutoConnect(
                AcceptAutoConnectApiRequest(
                    runId = request.runId,
                    terminalKind = request.terminalKind.value,
                    draft = request.draft
                )
            ).checkResponse()
        } catch (error: CancellationException) {
            // Rethrowing keeps the caller's cancellation propagating instead of reporting it as an
            // ordinary failure.
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Sends the stop request with runId and stepSeq, using the same rethrow-cancellation,
     * wrap-everything-else pattern as accept.
     */
    override suspend fun stopAutoConnect(request: StopAutoConnectRequest): Result<Unit> {
        return try {
            api.stopAutoConnect(
                StopAutoConnectApiRequest(
                    runId = request.runId,
                    stepSeq = request.stepSeq
                )
            ).checkResponse()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * The flow is cold, so each collection opens a new stream. Errors while opening or reading are
     * thrown to the collector rather than wrapped in a Result, and onConnected fires once the body
     * is acquired, before any event is read.
     */
    override fun autoConnectStream(
        request: AutoConnectStreamRequest,
        onConnected: () -> Unit
    ): Flow<AutoConnectSseEvent> {
        return flow {
            // startedAt is the base for every elapsed value logged below; only the last six
            // characters of the ids appear in logs.
            val startedAt = AutoConnectLogger.nowMillis()
            val targetTail = AutoConnectLogger.lastSixChars(request.targetUserId)
            val batchTail = AutoConnectLogger.lastSixChars(request.recBatchId)
            AutoConnectLogger.logVerbose(
                "stream collect begin target=$targetTail batch=$batchTail atTop=${request.atTop}"
            )

            // Failing to obtain the body is logged with the elapsed time and rethrown, so no
            // events are emitted and onConnected is not called.
            val apiResponse = try {
                api.openStream(
                    AutoConnectStreamApiRequest(
                        targetUserId = request.targetUserId,
                        recBatchId = request.recBatchId,
                        atTop = request.atTop
                    )
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                val elapsed = AutoConnectLogger.nowMillis() - startedAt
                AutoConnectLogger.logVerbose(
                    "stream body acquire failed target=$targetTail batch=$batchTail elapsedMs=$elapsed ${AutoConnectLogger.describeError(error)}"
                )
                throw error
            }

            val acquiredElapsed = AutoConnectLogger.nowMillis() - startedAt
            AutoConnectLogger.logVerbose(
                "stream body acquired target=$targetTail batch=$batchTail elapsedMs=$acquiredElapsed"
            )
            AutoConnectLogger.logVerbose("stream onConnected dispatch target=$targetTail batch=$batchTail")
            // Because of flowOn, this callback runs on an IO thread, not on the collector's
            // dispatcher.
            onConnected()
            // A blocking read does not observe cancellation, so the body is closed to release it.
            val closeOnCancel = CoroutineScope(currentCoroutineContext()).launch {
                try {
                    awaitCancellation()
                } finally {
                    apiResponse.close()
                }
            }
            try {
                apiResponse.use { responseBody ->
                    responseBody.source().apply {
                        // The stream may stay idle between events for a long time, so the source's
                        // timeout is cleared to keep it from ending the read.
                        timeout().clearTimeout()
                    }.inputStream()
                        .bufferedReader()
                        .use { reader ->
                            AutoConnectLogger.logVerbose("stream read begin target=$targetTail batch=$batchTail")
                            // pendingLines holds the non-blank lines of the frame being built;
                            // frameIndex is incremented before each frame is handled, so the first
                            // frame is numbered 1.
                            val pendingLines = mutableListOf<String>()
                            var lineIndex = 0
                            var frameIndex = 0
                            var firstLineLogged = false
                            while (true) {
                                // A read error is logged with its frame and line position and
                                // rethrown; the outer catch logs it a second time and raises an
                                // error-level entry.
                                val line = try {
                                    reader.readLine()
                                } catch (error: Throwable) {
                                    val elapsed = AutoConnectLogger.nowMillis() - startedAt
                                    AutoConnectLogger.logVerbose(
                                        "stream read failed target=$targetTail batch=$batchTail elapsedMs=$elapsed frameIndex=$frameIndex lineIndex=$lineIndex ${AutoConnectLogger.describeError(error)}"
                                    )
                                    throw error
                                }
                                // A null line marks end of stream. If it comes before any line was
                                // read, a warning is also logged.
                                if (line == null) {
                                    if (!firstLineLogged) {
                                        AutoConnectLogger.logVerbose(
                                            "stream first line eof target=$targetTail batch=$batchTail elapsedMs=${AutoConnectLogger.nowMillis() - startedAt}"
                                        )
                                        AutoConnectLogger.logWarn(
                                            "streamFirstLineEof",
                                            "target=$targetTail batch=$batchTail elapsedMs=${AutoConnectLogger.nowMillis() - startedAt}"
                                        )
                                    }
                                    val elapsed = AutoConnectLogger.nowMillis() - startedAt
                                    AutoConnectLogger.logVerbose(
                                        "stream read eof target=$targetTail batch=$batchTail elapsedMs=$elapsed frameIndex=$frameIndex pendingLines=${pendingLines.size}"
                                    )
                                    // Lines left over without a closing blank line still form a
                                    // final frame, so a last event without a trailing separator is
                                    // not lost.
                                    if (pendingLines.isNotEmpty()) {
                                        frameIndex += 1
                                        processFrame(frames = pendingLines, frameIndex = frameIndex, collector = this)
                                    }
                                    break
                                }
                                if (!firstLineLogged) {
                                    firstLineLogged = true
                                    AutoConnectLogger.logVerbose(
                                        "stream first line target=$targetTail batch=$batchTail elapsedMs=${AutoConnectLogger.nowMillis() - startedAt} blank=${line.isEmpty()} len=${line.length}"
                                    )
                                }
                                lineIndex += 1
                                // A blank line ends an SSE frame.
                                if (line.isEmpty()) {
                                    frameIndex += 1
                                    // Consecutive blank lines hand processFrame an empty list,
                                    // which it skips; the list is cleared only after processFrame
                                    // returns, because it reads the list first.
                                    processFrame(frames = pendingLines, frameIndex = frameIndex, collector = this)
                                    pendingLines.clear()
                                    continue
                                }
                                pendingLines += line
                            }
                        }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (throwable: Throwable) {
                val elapsed = AutoConnectLogger.nowMillis() - startedAt
                AutoConnectLogger.logVerbose(
                    "stream read/body failed target=$targetTail batch=$batchTail elapsedMs=$elapsed ${AutoConnectLogger.describeError(throwable)}"
                )
                AutoConnectLogger.logError(
                    "streamReadFailed",
                    "target=$targetTail batch=$batchTail elapsedMs=${AutoConnectLogger.nowMillis() - startedAt} ${AutoConnectLogger.describeError(throwable)}"
                )
                throw throwable
            } finally {
                // The closer is cancelled on every exit path. On success or failure it would
                // otherwise keep waiting as a child and hold the producing coroutine open.
                closeOnCancel.cancel()
            }
            // Reached only after a normal end of stream.
            val closedElapsed = AutoConnectLogger.nowMillis() - startedAt
            AutoConnectLogger.logVerbose(
                "stream body closed target=$targetTail batch=$batchTail elapsedMs=$closedElapsed"
            )
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Malformed frames are logged and dropped instead of thrown, so one bad frame does not end the
     * stream. For example, unparseable JSON becomes an IllegalArgumentException and a null DTO
     * becomes an IllegalStateException, and both are only logged.
     */
    private suspend fun processFrame(
        frames: List<String>,
        frameIndex: Int,
        collector: FlowCollector<AutoConnectSseEvent>
    ) {
        val rawFrame = frames.joinToString("\n")
        // Lines are joined with newline and trimmed, so a frame made only of whitespace lines is
        // skipped.
        val frame = rawFrame.trim()
        if (frame.isBlank()) {
            return
        }
        // The end sentinel is matched on the trimmed text in two exact forms, "data: [DONE]" and a
        // bare "[DONE]"; either one is ignored rather than parsed.
        if (frame == "data: [DONE]" || frame == "[DONE]") {
            return
        }
        val result = runCatching {
            val json = AutoConnectSseParser.extractDataJson(frame)
            (AutoConnectSseParser.gson.fromJson(json, AutoConnectSseParser.AutoConnectSseEventDto::class.java)
                ?: throw IllegalStateException("AutoConnect SSE data is empty"))
                .toEvent()
        }.recoverCatching { error ->
            if (error is JsonSyntaxException) {
                // JSON syntax errors are rewrapped with a message that names the SSE payload; any
                // other error is rethrown unchanged and still recorded in result.
                throw IllegalArgumentException("Invalid AutoConnect SSE json: ${error.message}", error)
            }
            throw error
        }
        result.onFailure { error ->
            AutoConnectLogger.logVerbose(
                "drop malformed frame#$frameIndex reason=${error.javaClass.simpleName} message=${error.message.orEmpty()}"
            )
            // The warning carries only the frame number, raw length and exception class, while the
            // message text goes only to the verbose log.
            AutoConnectLogger.logWarn(
                "dropMalformedFrame",
                "frame=$frameIndex len=${rawFrame.length} reason=${error.javaClass.simpleName}"
            )
        }
        // emit runs outside runCatching, so a failure raised while emitting is not caught here and
        // propagates to the stream's catch.
        result.getOrNull()?.let { event ->
            AutoConnectLogger.logVerbose(
                "parsed event type=${event.eventType}(${event.eventType.value}) ${AutoConnectLogger.describeEvent(event)}"
            )
            collector.emit(event)
        }
    }

    /**
     * handleLoginExpired sees every response code before the check. Code 0 yields success; any
     * other code fails with the mapped service exception, or with a plain Exception carrying msg
     * when toServiceException returns null.
     */
    private fun BaseResponse<*>.checkResponse(): Result<Unit> {
        LogSanitizer.handleLoginExpired(code, "auto_connect_http")
        if (code == 0) {
            return Result.success(Unit)
        }
        return Result.failure(toServiceException() ?: Exception(msg))
    }
}
