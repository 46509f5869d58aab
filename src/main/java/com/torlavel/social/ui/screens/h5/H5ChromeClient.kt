/*
 * Forwards WebView title changes, with the view's current URL, to the container view model and
 * refuses new-window requests.
 */
package com.torlavel.social.ui.screens.h5

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

internal class H5ChromeClient(
    private val viewModel: H5ContainerViewModel,
) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String?) {
        viewModel.onTitleChanged(title = title, url = view.url)
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
    ): Boolean {
        // Returning false tells WebView no window was created, so the popup request is dropped.
        return false
    }
}
