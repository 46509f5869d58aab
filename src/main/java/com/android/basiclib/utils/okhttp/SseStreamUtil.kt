/*
 * Posts a JSON body over one shared OkHttp client and reads the streamed reply piece by piece,
 * handing text to a StreamCallback on the main thread. createRequest builds the POST with
 * event-stream headers and wraps it in an unstarted SseStreamRequest. start enqueues the call, and
 * the OkHttp worker thread then reads the body, decoding only whole UTF-8 characters into a shared
 * text buffer. Small reads are replayed as timed five-character groups through onCharacter, and
 * the buffer is split on blank lines into messages for onMessage. Every callback is posted to the
 * main looper.
 */
package com.android.basiclib.utils.okhttp

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.android.basiclib.utils.interceptor.HeadInterceptor
import logging.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import android.util.Log

/**
 * 流式SSE请求工具类
 * 使用OkHttp实现增量流式接收
 */
object SseStreamUtil {
    
    // 主线程Handler，用于在UI线程上执行回调
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * Built once on first use and shared by every request. Zero read and write timeouts keep a
     * long stream from being cut off, and a pool that keeps no idle connections means each stream
     * opens its own connection.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(HeadInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)      // 无写入超时（长时间连接）
            .readTimeout(0, TimeUnit.SECONDS)       // 无读取超时（流式响应）
            .connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS)) // 不保留空闲连接
            .retryOnConnectionFailure(true)         // 连接失败时重试
            .build()
    }
    
    /**
     * 流式回调接口
     */
    interface StreamCallback {
        // 连接建立
        fun onOpen()
        // 收到新字符
        fun onCharacter(character: String)
        // 收到完整消息
        fun onMessage(message: String)
        // 连接完成
        fun onComplete()
        // 连接失败
        fun onFailure(e: Exception)
        // 连接错误
        fun onError(code: Int, msg: String)
    }
    
    /**
     * 流式请求类
     */
    class SseStreamRequest(
        private val client: OkHttpClient,
        private val request: Request,
        private val callback: StreamCallback
    ) {
        /**
         * Set by start and read after each chunk, so a cancel stops the reader loop.
         */
        private var call: Call? = null
        /**
         * Decoded text not yet split into messages, written only on the OkHttp thread that reads
         * the body.
         */
        private val buffer = StringBuilder()
        /**
         * True only from a successful response until the finally block of processStreamResponse.
         */
        private var isConnected = false
        private var currentMessage = StringBuilder()
        /**
         * Uptime at which the last scheduled character group fires, so the next chunk's groups
         * queue behind it.
         */
        private var nextEmitTime = 0L
        
        /**
         * 开始请求
         */
        fun start() {
            // Returns early while a response is being read.
            if (isConnected) return
            
            call = client.newCall(request)
            call?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    isConnected = false
                    mainHandler.post {
                        callback.onFailure(e)
                    }
                }
                
                // Runs on an OkHttp thread, which processStreamResponse keeps busy until the
                // stream ends.
                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx status reports its code and reason phrase through onError, and the
                    // body is never read.
                    if (!response.isSuccessful) {
                        isConnected = false
                        mainHandler.post {
                            callback.onError(response.code, response.message)
                        }
                        return
                    }
                    isConnected = true
                    mainHandler.post {
                        callback.onOpen()
                    }
                    processStreamResponse(response)
                }
            })
        }
        
        /**
         * 取消请求
         */
        fun cancel() {
            // A read blocked in the stream fails with an IOException once the call is cancelled,
            // and the catch below does not report it.
            call?.cancel()
            isConnected = false
        }
        
        /**
         * 是否正在连接
         */
        fun isConnected(): Boolean = isConnected

        /**
         * 处理流式响应，读取并解析流数据，实现字符级别的增量显示
         */
        private fun processStreamResponse(response: Response) {
            try {
                response.body?.byteStream()?.use { inputStream ->
                    val buffer = ByteArray(16384)
                    var bytesRead: Int
                    // Count of bytes at the start of the array that belong to a character cut off
                    // by the previous read.
                    var pending = 0

                    // 逐块读取数据，实现字符级别的流式处理
                    while (true) {
                        bytesRead = inputStream.read(buffer, pending, buffer.size - pending)
                        if (bytesRead == -1) break
                        // Data from the read that follows a cancel is dropped unprocessed.
                        if (call?.isCanceled() == true) break

                        // Each read is decoded up to its last complete UTF-8 character; trailing
                        // bytes of an unfinished character are kept for the next read. The full
                        // text also accumulates in the shared buffer for message splitting.
                        val total = pending + bytesRead
                        // Example: total 10 ending in the first two bytes of a three-byte
                        // character gives complete 8, so those two bytes move to the front and
                        // pending becomes 2.
                        val complete = completeUtf8Length(buffer, total)
                        val chunk = String(buffer, 0, complete, StandardCharsets.UTF_8)
                        System.arraycopy(buffer, complete, buffer, 0, total - complete)
                        pending = total - complete
                        this.buffer.append(chunk)
                        
                        // 模拟字符级别的流式显示
                        // 将当前接收到的数据块按字符分割，模拟逐字显示的效果
                        if(bytesRead < 2048) {
                            // Reads under 2048 bytes are animated, and larger ones skip
                            // onCharacter and only go through message splitting.
                            simulateCharacterStreaming(chunk)
                        }else {
                            // 处理字符级别的流式输出
                            processCharacterStream("")
                        }
                    }

                    // 处理剩余消息
                    if (currentMessage.isNotEmpty()) {
                        val message = currentMessage.toString().trim()
                        if (message.isNotEmpty()) {
                            mainHandler.post {
                                callback.onMessage(message)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                if (!call?.isCanceled()!!) {
                    mainHandler.post {
                        callback.onFailure(e)
                    }
                }
            } finally {
                // Runs after a normal end and after an IOException alike, so onComplete can follow
                // onFailure.
                isConnected = false
                try {
                    response.body?.close()
                } catch (e: IOException) {
                    AppLogger.log("SseStreamUtil", "关闭资源失败 errorType=${e.javaClass.simpleName}", level = Log.WARN)
                }
                // A cancelled call gets neither onFailure nor onComplete.
                if (!call?.isCanceled()!!) {
                    mainHandler.post {
                        callback.onComplete()
                    }
                }
            }
        }

        /**
         * Walks back over continuation bytes (10xxxxxx) within the last four bytes, then reads the
         * lead byte to learn how long its sequence must be. If fewer bytes are present, the cut is
         * made before the lead. Example: 41 42 41 E4 BD with length 5 stops at E4 (index 3), which
         * needs 3 bytes but has 2, so it returns 3.
         */
        private fun completeUtf8Length(bytes: ByteArray, length: Int): Int {
            var i = length - 1
            while (i >= 0 && length - i <= 4 && (bytes[i].toInt() and 0xC0) == 0x80) i--
            if (i < 0) return length
            val lead = bytes[i].toInt() and 0xFF
            val needed = when { lead >= 0xF0 -> 4; lead >= 0xE0 -> 3; lead >= 0xC0 -> 2; else -> 1 }
            return if (length - i < needed) i else length
        }

        /**
         *  模拟字符级别的流式显示
         */
        private fun simulateCharacterStreaming(chunk: String) {
            // 将当前接收到的数据块按字符分割，模拟逐字显示的效果
            // 每组字符之间添加小延迟以产生动画效果
            var delay = maxOf(0L, nextEmitTime - SystemClock.uptimeMillis())
            val delayIncrement = 100L // 100ms delay between batches
            // Example: a 12-character chunk with nothing still scheduled posts groups at 0, 100
            // and 200 ms and leaves nextEmitTime at now plus 300.
            for (i in chunk.indices step 5) { //每5个字符一组输出
                val bufferedChunk = chunk.substring(i, minOf(i+5, chunk.length))
                // Delays continue after the groups already scheduled for earlier chunks, so
                // groups from consecutive chunks keep their order on the main looper.
                mainHandler.postDelayed({
                    for (character in bufferedChunk){
                        callback.onCharacter(character.toString())
                    }
                }, delay)
                delay += delayIncrement
            }
            // Taken after the loop, so it points just past the last group posted for this chunk.
            nextEmitTime = SystemClock.uptimeMillis() + delay
            // 处理缓冲区中的完整消息
            processCharacterStream("")
        }
        
        /**
         * 处理字符级别的流，实现增量输出
         */
        private fun processCharacterStream(chunk: String) {
            // 由于已经在processStreamResponse中将新数据添加到了buffer，这里直接处理buffer中的内容
            // 而不是再次添加chunk
            val bufferStr = buffer.toString()
            
            // 检查是否接收到完整的消息（包含双换行符）
            if (bufferStr.contains("\n\n")) {
                // All parts but the last end in a blank line and count as complete. "a\n\nb\n\nc"
                // emits "a" and "b" and keeps "c". Text ending in "\n\n" leaves an empty last
                // part, so the buffer ends up cleared.
                val messages = bufferStr.split("\n\n")
                // 处理完整的消息
                for (i in 0 until messages.size - 1) {
                    val message = messages[i].trim()
                    if (message.isNotEmpty()) {
                        processCompleteMessage(message)
                    }
                }
                
                // 保留最后一个可能不完整的部分
                buffer.clear()
                if (messages.isNotEmpty()) {
                    val lastMessage = messages.last()
                    if (lastMessage.isNotEmpty()) {
                        buffer.append(lastMessage)
                    }
                }
            } else {
                // 即使没有完整消息，也要检查是否包含错误信息
                try {
                    // With no blank line yet, the whole buffer is tried as a JSON object, and a
                    // nonzero "code" is reported with its "msg". Partial or non-JSON text fails to
                    // parse and is ignored.
                    val jsonObject = JSONObject(bufferStr)
                    if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                        mainHandler.post {
                            callback.onError(jsonObject.getInt("code"), jsonObject.getString("msg"))
                        }
                    }
                } catch (e: Exception) {
                    // 忽略解析错误
                }
            }
        }
        
        /**
         * 处理完整的消息行
         */
        private fun processCompleteMessage(message: String) {
            // 解析SSE事件
            val lines = message.split("\n")
            var eventType: String? = null
            var data: String? = null
            
            // A later event: or data: line overwrites an earlier one, so only the last of each is
            // kept.
            for (line in lines) {
                when {
                    line.startsWith("event:") -> {
                        eventType = line.substring(6).trim()
                    }
                    line.startsWith("data:") -> {
                        data = line.substring(5).trim()
                    }
                }
            }
            
            // 处理数据
            if (eventType == "data" && !data.isNullOrEmpty()) {
                mainHandler.post {
                    callback.onMessage(data)
                }
            } else if (message.isNotEmpty()) {
                // 如果不是标准SSE格式，直接作为消息处理
                mainHandler.post {
                    callback.onMessage(message)
                }
            }
        }
    }
    
    /**
     * 创建流式请求
     */
    @JvmStatic
    fun createRequest(
        url: String,
        jsonData: String,
        headers: Map<String, String>?,
        callback: StreamCallback
    ): SseStreamRequest {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // The JSON string becomes a UTF-8 body with the application/json media type.
        val requestBody = RequestBody.create(mediaType, jsonData)
        
        val requestBuilder = Request.Builder()
            .url(url)
            .post(requestBody)
            .addHeader("Accept", "text/event-stream")
            .addHeader("Cache-Control", "no-cache")
            .addHeader("Connection", "keep-alive")
        
        // Caller headers are appended after the defaults, so a repeated name such as Accept is
        // sent twice.
        headers?.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }
        
        val request = requestBuilder.build()
        // The request is returned unstarted, and the caller must call start to send it.
        return SseStreamRequest(httpClient, request, callback)
    }
}
