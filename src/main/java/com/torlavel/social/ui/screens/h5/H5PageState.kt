/*
 * Models the three states of an H5 page: loading a target URL, showing a ready document, or failed
 * with a URL to retry. Every state carries a title and a WebView generation.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5DocumentId

sealed interface H5PageState {
    val title: String?
    val webViewGeneration: Long

    data class Loading(
        val targetUrl: String,
        override val title: String?,
        override val webViewGeneration: Long,
    ) : H5PageState

    data class Ready(
        override val title: String?,
        val documentId: H5DocumentId,
        val currentUrl: String,
        val canGoBack: Boolean,
        override val webViewGeneration: Long,
    ) : H5PageState

    data class Error(
        val retryUrl: String,
        val reason: H5ContainerErrorReason,
        override val title: String?,
        override val webViewGeneration: Long,
    ) : H5PageState
}
