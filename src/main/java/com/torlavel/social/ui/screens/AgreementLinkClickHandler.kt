/*
 * Opens an in-app web page by routing to "/webview/page" with the given url and title passed as
 * string extras.
 */
package com.torlavel.social.ui.screens

import com.alibaba.android.arouter.launcher.ARouter

internal object AgreementLinkClickHandler : (String, String) -> Unit {
    override fun invoke(url: String, title: String) {
        ARouter.getInstance().build("/webview/page").withString("url", url).withString("title", title).navigation()
    }
}
