/*
 * Forwards each SSE chunk from the repository into the channel, stores any failure other than
 * cancellation in the shared reference, and closes the channel however collection ends.
 */
package com.torlavel.social.viewmodel.task

import com.torlavel.social.model.GenerateUserDemandPromptRequest

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

import kotlin.jvm.internal.Ref

import logging.AppLogger

/** SSE 后台采集：只存转发，不改状态 */
internal suspend fun TaskViewModel.runSseJob(
    request: GenerateUserDemandPromptRequest,
    sseException: Ref.ObjectRef<Exception?>,
    channel: Channel<String>,
) {
    try {
        repository.generateUserDemandPromptSseFlow(request).collect { chunk -> channel.send(chunk) }
    } catch (e: Exception) {
        // Cancellation is rethrown so it stops the coroutine instead of being stored as an SSE
        // error.
        if (e is CancellationException) throw e
        sseException.element = e
    } finally {
        // Closing lets a receiver such as firstChunk get null instead of suspending indefinitely.
        channel.close()
        AppLogger.log("TaskViewModel", "SSE complete, error=${sseException.element}")
    }
}
