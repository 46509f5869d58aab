/*
 * Performs a blocking GET through OkHttp and wraps the response so the opener sees the final
 * request URL, the success flag, the content type and the body stream.
 */
package com.torlavel.social.image

import okhttp3.OkHttpClient
import okhttp3.Request

internal class OkHttpRemoteFetcher(
    private val httpClient: OkHttpClient,
) : RemoteImageFetcher {
    override fun fetch(url: String): RemoteImageResponse {
        val response = httpClient.newCall(
            Request.Builder()
                .get()
                .url(url)
                .build(),
        ).execute()
        // The response stays open here. body and contentType may be null, and closeAction must run
        // to release the connection.
        return RemoteImageResponse(
            finalUrl = response.request.url.toString(),
            isSuccessful = response.isSuccessful,
            mimeType = response.body?.contentType()?.toString(),
            inputStream = response.body?.byteStream(),
            closeAction = { response.close() },
        )
    }
}
