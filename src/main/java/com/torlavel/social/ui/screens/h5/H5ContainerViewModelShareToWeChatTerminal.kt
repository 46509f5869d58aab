/*
 * Launches a WeChat web-page share for an H5 payload through the view model's coordinator. It
 * stores the SDK response in the shared Ref so the caller can read the exact decision, and returns
 * true only for WeChatSdkAccepted.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.share.wechat.WeChatSdkResponse
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareCoordinator
import kotlin.jvm.internal.Ref

class H5ContainerViewModelShareToWeChatTerminal(
    private val decision: Ref.ObjectRef<WeChatSdkResponse?>,
    private val viewModel: H5ContainerViewModel,
    private val payload: H5SharePayload,
    private val channel: WeChatShareChannel
) {
    suspend operator fun invoke(): Boolean {
        decision.element = viewModel.weChatShareCoordinator.launchWebPage(
            content = viewModel.toWeChatWebPageContent(payload),
            channel = channel
        )
        return decision.element == WeChatSdkResponse.WeChatSdkAccepted
    }
}
