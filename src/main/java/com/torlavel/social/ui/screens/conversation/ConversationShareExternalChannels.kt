/*
 * Opens the system share sheet with the app's own name as plain text, pointed at one messaging
 * app's package when possible.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import android.content.Intent
import com.torlavel.social.share.SocialShareTargetType

/**
 * The share panel's QQ and more channels. The panel hands them only the context and the channel, so
 * they share the app itself through the system share sheet, aimed at the channel's app (QQ) when it
 * is installed, else the chooser. WeChat goes through ConversationShareViewModel.shareToWeChat.
 */
internal suspend fun Context.shareToSystem(type: SocialShareTargetType) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, applicationInfo.loadLabel(packageManager).toString())
    val targetPackage = when (type) {
        SocialShareTargetType.WECHAT_FRIEND, SocialShareTargetType.WECHAT_TIMELINE -> "com.tencent.mm"
        SocialShareTargetType.QQ -> "com.tencent.mobileqq"
        SocialShareTargetType.MORE -> null
    }
    // The copy carries the package, so the chooser below still gets the unaimed intent; when
    // nothing in that package resolves, as when the app is not installed, the chooser is used.
    val aimed = targetPackage?.let { Intent(send).setPackage(it) }?.takeIf { it.resolveActivity(packageManager) != null }
    // NEW_TASK lets this start from a context that is not an activity.
    startActivity((aimed ?: Intent.createChooser(send, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
