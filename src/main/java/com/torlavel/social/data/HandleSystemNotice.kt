/*
 * Handles one inbound realtime notice from the websocket by checking that this collector still
 * owns the message, parsing the payload with Gson into a ServerNotice, handing it to
 * MessageProcess and logging each stage. Ownership is checked before parsing, after parsing and
 * after processing, and a failed check ends the call quietly. The processor also gets a callback,
 * so it can recheck ownership while it runs. A CancellationException is rethrown so that coroutine
 * cancellation still propagates, while any other error is only logged.
 */
package com.torlavel.social.data

import app.social.model.ServerNotice
import com.torlavel.social.net.WebSocketInboundMessage
import com.torlavel.social.utils.MessageProcess
import java.util.concurrent.CancellationException
import logging.AppLogger
import android.util.Log

internal suspend fun SocialRepository.handleSystemNotice(
    inbound: WebSocketInboundMessage,
    deliveryId: String,
    receivedAt: Long,
) {
    try {
        if (
            !ensureRealtimeNoticeOwned(
                inbound,
                "collector_before_parse",
            )
        ) {
            return
        }
        // A payload that fails to parse throws here and lands in the generic catch below, so
        // nothing is processed.
        val serverNotice = gson.fromJson(inbound.payload, ServerNotice::class.java)
        AppLogger.log(
            "SocialRepository",
            "TARA330021 realtimeNotice stage=parsed " +
                "noticeType=${serverNotice.noticeType} noticeId=${serverNotice.noticeId.tara330021LogId()}",
            null,
            Log.INFO,
        )
        // Ownership is re-checked after each step, since it may change while suspended.
        if (
            !ensureRealtimeNoticeOwned(
                inbound,
                "collector_after_parse",
                serverNotice,
            )
        ) {
            return
        }
        // The success flag is only logged; a false result does not stop the later ownership check
        // or log.
        val success =
            MessageProcess.processMessage(
                notice = serverNotice,
                client = webSocketClient,
                isStillOwned = {
                    ownsRealtimeNotice(inbound)
                },
            )
        AppLogger.log(
            "SocialRepository",
            "TARA330021 realtimeNotice stage=processed " +
                "noticeType=${serverNotice.noticeType} " +
                "noticeId=${serverNotice.noticeId.tara330021LogId()} " +
                "success=$success",
            null,
            Log.INFO,
        )
        if (
            !ensureRealtimeNoticeOwned(
                inbound,
                "collector_after_process",
                serverNotice,
            )
        ) {
            return
        }
        AppLogger.log(
            "SocialRepository",
            "TARA330021 realtimeNotice stage=dispatch_complete " +
                "noticeType=${serverNotice.noticeType} " +
                "noticeId=${serverNotice.noticeId.tara330021LogId()} " +
                "success=$success",
            null,
            Log.INFO,
        )
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (throwable: Throwable) {
        AppLogger.log(
            "SocialRepository",
            "Error processing websocket message: ${throwable.message}",
            throwable,
        )
    }
}
