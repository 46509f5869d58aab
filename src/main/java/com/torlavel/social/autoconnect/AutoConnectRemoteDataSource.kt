/*
 * Adapts SocialApi calls to the AutoConnectApi interface. Accept and stop pass straight through.
 * openStream runs the stream call synchronously and logs its start, its failure or its response
 * with the elapsed time. It hands back the response body only when the response is successful and
 * has a body.
 */
package com.torlavel.social.autoconnect

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.net.SocialApi
import java.io.IOException
import okhttp3.ResponseBody

/**
 * streamApi defaults to api, so the plain calls and the stream go through one client unless a
 * second one is passed in.
 */
class AutoConnectRemoteDataSource(
    private val api: SocialApi,
    private val streamApi: SocialApi = api
) : AutoConnectApi {
    override suspend fun acceptAutoConnect(request: AcceptAutoConnectApiRequest): BaseResponse<Unit> {
        return api.acceptAutoConnect(request)
    }

    override suspend fun stopAutoConnect(request: StopAutoConnectApiRequest): BaseResponse<Unit> {
        return api.stopAutoConnect(request)
    }

    /**
     * Blocks the calling thread on execute(). The caller owns the returned body and must close it.
     */
    override fun openStream(request: AutoConnectStreamApiRequest): ResponseBody {
        val startedAt = AutoConnectLogger.nowMillis()
        val target = AutoConnectLogger.lastSixChars(request.targetUserId)
        val batch = AutoConnectLogger.lastSixChars(request.recBatchId)
        AutoConnectLogger.logVerbose(
            "stream execute begin target=$target batch=$batch"
        )
        AutoConnectLogger.logInfo(
            "streamExecuteBegin",
            "target=$target batch=$batch"
        )
        val response = try {
            streamApi.streamAutoConnect(request).execute()
        } catch (e: Throwable) {
            val elapsedMs = AutoConnectLogger.nowMillis() - startedAt
            val errorSummary = AutoConnectLogger.describeError(e)
            AutoConnectLogger.logVerbose(
                "stream execute failed target=$target batch=$batch elapsedMs=$elapsedMs $errorSummary"
            )
            AutoConnectLogger.logError(
                "streamExecuteFailed",
                "target=$target batch=$batch elapsedMs=${AutoConnectLogger.nowMillis() - startedAt} " +
                    AutoConnectLogger.describeError(e)
            )
            throw e
        }
        val body = response.body()
        val elapsedMs = AutoConnectLogger.nowMillis() - startedAt
        AutoConnectLogger.logVerbose(
            "stream execute response target=$target batch=$batch elapsedMs=$elapsedMs " +
                "code=${response.code()} successful=${response.isSuccessful} hasBody=${body != null} " +
                "contentType=${body?.contentType()} contentLength=${body?.contentLength()}"
        )
        AutoConnectLogger.logInfo(
            "streamExecuteResponse",
            "target=$target batch=$batch elapsedMs=${AutoConnectLogger.nowMillis() - startedAt} " +
                "code=${response.code()} successful=${response.isSuccessful} hasBody=${body != null}"
        )
        // A status outside 2xx or a missing body becomes an IOException with the code and message;
        // for example, a 503 gives "auto_connect/stream HTTP 503" followed by the message.
        if (!response.isSuccessful || body == null) {
            throw IOException("auto_connect/stream HTTP ${response.code()} ${response.message()}")
        }
        return body
    }
}
