/*
 * Opens a tapped text link in the in-app web view page through an ARouter route.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener

import com.alibaba.android.arouter.launcher.ARouter

class WebViewLinkListener(val title: String) : LinkInteractionListener {
    override fun onClick(link: LinkAnnotation) {
        // Only URL annotations are handled; any other LinkAnnotation throws ClassCastException.
        val url = (link as LinkAnnotation.Url).url
        ARouter.getInstance().build("/webview/page")
            .withString("url", url)
            .withString("title", title.trim('《', '》'))
            .navigation()
    }
}
