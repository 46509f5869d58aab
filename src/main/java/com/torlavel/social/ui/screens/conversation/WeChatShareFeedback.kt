/*
 * The three outcomes that mapWeChatDecision turns into panel events.
 */
package com.torlavel.social.ui.screens.conversation

/** What the share panel tells the user after handing a share to WeChat. */
enum class WeChatShareFeedback {
    Launched,
    AppUnavailable,
    SendFailed,
}
