/*
 * Builds one-line log summaries of app routes with identifiers shortened, plus helpers that mask
 * strings and name arbitrary route objects. Each listed AppRoute case reports its type and
 * selected fields, and unlisted cases log only their class name.
 */
package com.torlavel.social.manager

/**
 * The invite code itself is not logged, only its length and its hash as eight hex digits; for
 * example, hashCode -1 becomes ffffffff.
 */
fun AppRoute.safeLogSummary(): String = when (this) {
    is AppRoute.RouteToChat ->
        "type=RouteToChat ownerUserId=${ownerUserId.maskedSuffix()} agentId=${agentId.maskedSuffix()} agentType=${agentType} fromPush=${fromPush}"
    is AppRoute.RouteToTaraHelpChat ->
        "type=RouteToTaraHelpChat sessionId=${sessionId.maskedSuffix()}"
    is AppRoute.RouteToConversationByInboxItem ->
        "type=RouteToConversationByInboxItem inboxItemId=${inboxItemId.maskedSuffix()} fromPush=${fromPush}"
    is AppRoute.RouteToMessageStack ->
        "type=RouteToMessageStack routes=${routes.joinToString(" -> ") { it.routeLogSummary() }}"
    is AppRoute.RouteToPage ->
        "type=RouteToPage route=${route.routeLogSummary()}"
    is AppRoute.RouteToLoginInviteCode ->
        "type=RouteToLoginInviteCode codeLength=${inviteCode.length} inviteCodeLogHash=${inviteCode.hashCode().toUInt().toString(16).padStart(8).takeLast(8)} fromPush=${fromPush}"
    is AppRoute.AppGuideShadow ->
        "type=AppGuideShadow show=${show}"
    // Cases without "is" are matched by equality and carry no fields to log.
    AppRoute.ChatWithTara ->
        "type=ChatWithTara"
    is AppRoute.TaraNetRedDot ->
        "type=TaraNetRedDot show=${show}"
    AppRoute.ForceLogout ->
        "type=ForceLogout"
    is AppRoute.BlockUser ->
        "type=BlockUser userId=${userId.maskedSuffix()}"
    AppRoute.CheckNotificationPermission ->
        "type=CheckNotificationPermission"
    AppRoute.RefreshRecommend ->
        "type=RefreshRecommend"
    else ->
        "type=${this::class.simpleName}"
}

// Keeps only the last six characters so identifiers are not logged in full.
fun String?.maskedSuffix(): String = this?.takeLast(6)?.let { "***$it" } ?: "null"

/**
 * Strings lose a trailing ? and are capped at 160 characters. Other objects log their qualified
 * class name the same way, then fall back to the simple name, then to unknown.
 */
fun Any?.routeLogSummary(): String = when (this) {
    null -> "null"
    is String -> removeSuffix("?").take(160)
    else -> this::class.qualifiedName?.removeSuffix("?")?.take(160)
        ?: this::class.simpleName
        ?: "unknown"
}
