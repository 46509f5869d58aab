/*
 * Streams prompt text from a server-sent-events response: runs the call synchronously, reads the
 * UTF-8 body line by line, parses each data payload and emits each prompt string to the collector.
 */
package com.torlavel.social.data

import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.net.GenerateUserDemandPromptStreamItem
import com.torlavel.social.net.SocialRetrofit
import com.torlavel.social.net.StreamItemParser
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.text.Charsets
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.generateUserDemandPromptSse(
    request: GenerateUserDemandPromptRequest
) {
    val response = SocialRetrofit.apiService.generateUserDemandPrompt(request).execute()
    val body = response.body()
    // A non-2xx status or a missing body fails the whole flow with IOException before any line is
    // read.
    if (!response.isSuccessful || body == null) {
        throw IOException("generate_prompt HTTP ${response.code()} ${response.message()}")
    }
    BufferedReader(InputStreamReader(body.byteStream(), Charsets.UTF_8)).use { reader ->
        while (true) {
            val line = reader.readLine() ?: break
            val payloadLine = line.trim()
            // Blank lines separate SSE events and lines starting with a colon are comments; any
            // other non-data field line is skipped below.
            if (payloadLine.isEmpty() || payloadLine.startsWith(":")) continue
            if (!payloadLine.startsWith("data:")) continue
            val payload = payloadLine.removePrefix("data:").trim()
            if (payload.isEmpty()) continue
            // The [DONE] marker stops reading early; reaching end of stream stops it as well.
            if (payload == "[DONE]") break
            when (val parsed = StreamItemParser.parse(payload)) {
                is GenerateUserDemandPromptStreamItem.SseDataChunk -> emit(parsed.data.prompt)
                is GenerateUserDemandPromptStreamItem.EnvelopeResponse -> {
                    val r = parsed.resp
                    // Code 0 emits the envelope's prompt if present; any other code runs the
                    // login-expired hook, then throws.
                    if (r.code != 0) {
                        LogSanitizer.handleLoginExpired(r.code, "generate_prompt_sse")
                        throw ServiceException(r.code, r.msg, r.msg)
                    }
                    r.data?.prompt?.let { emit(it) }
                }
                // A null parse result skips this payload and reading continues.
                null -> Unit
            }
        }
    }
}
