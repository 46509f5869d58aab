/*
 * Shows a title bar and a WebView driven entirely by the launching intent's extras, with a back
 * button that simply closes the page.
 */
package com.torlavel.auth.ui

import android.os.Bundle
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.basiclib.base.activity.BaseVVDActivity
import com.android.basiclib.base.vm.EmptyViewModel
import com.torlavel.auth.databinding.ActivityWebviewBinding

/**
 * The web page that other modules open by this ARouter path, with the "url" and "title" extras.
 */
@Route(path = "/webview/page")
class WebViewActivity : BaseVVDActivity<EmptyViewModel, ActivityWebviewBinding>() {

    override fun init(savedInstanceState: Bundle?) {
        // A missing title extra leaves the title blank instead of showing null.
        mBinding.tvTitle.text = intent.getStringExtra("title").orEmpty()
        mBinding.btnBack.setOnClickListener { finish() }
        // Links open inside this page, not in an outside browser.
        mBinding.webView.webViewClient = WebViewClient()
        // Without a url extra nothing is loaded.
        intent.getStringExtra("url")?.let { mBinding.webView.loadUrl(it) }
    }
}
