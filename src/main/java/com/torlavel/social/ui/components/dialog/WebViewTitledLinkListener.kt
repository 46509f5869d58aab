/*
 * Routes a tapped URL link to the in-app web view page and passes the URL and a page title.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener

import com.alibaba.android.arouter.launcher.ARouter

class WebViewTitledLinkListener(val title: String) : LinkInteractionListener {
    override fun onClick(link: LinkAnnotation) {
        // The link must be a LinkAnnotation.Url; any other annotation type fails the cast.
        val url = (link as LinkAnnotation.Url).url
        ARouter.getInstance()
            .build("/webview/page")
            .withString("url", url)
            .withString("title", title.trim('《', '》'))
            .navigation()
    }
}
