/*
 * Enumerates the sources that can start a home refresh.
 */
package com.torlavel.social.data.conversation

/** 首页刷新来源。 */
enum class ConversationHomeRefreshTrigger {
    APP_START,
    LOGIN_SUCCESS,
    APP_FOREGROUND,
    MESSAGE_SCREEN_INIT,
    MESSAGE_ERROR_RETRY,
    ONBOARDING_FINISH,
    UNSPECIFIED_FORCE
}
