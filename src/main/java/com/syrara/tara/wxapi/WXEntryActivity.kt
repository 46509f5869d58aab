/*
 * Hands every callback intent to the injected share adapter and closes the page at once, whether
 * the intent arrives at creation or when the page is reused, so it never stays on screen.
 */
package com.syrara.tara.wxapi

import android.content.Intent
import android.os.Bundle
import com.syrara.tara.wechat.OpenSdkWeChatShareAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 微信回调页：把分享结果交给 OpenSdkWeChatShareAdapter，然后关闭
 */
@AndroidEntryPoint
class WXEntryActivity : Hilt_WXEntryActivity() {

    @Inject
    lateinit var weChatShareAdapter: OpenSdkWeChatShareAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        weChatShareAdapter.handleIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this callback rather than the
        // one that created the page.
        setIntent(intent)
        weChatShareAdapter.handleIntent(intent)
        finish()
    }
}
