/*
 * A sealed set of route and UI-signal values, so a when over AppRoute can be exhaustive with no
 * else branch. Object members carry no data, while data classes compare by their fields, so two
 * equal payloads count as the same route.
 */
package com.torlavel.social.manager

sealed interface AppRoute {
    object SplashRoute2 : AppRoute
    object LoginRoute2 : AppRoute
    object HomeRoute : AppRoute
    /**
     * The route is typed Any, so any receiver must check its type itself.
     */
    data class RouteToPage(val route: Any) : AppRoute
    data class RouteToMessageStack(val routes: List<Any>) : AppRoute
    data class RouteToChat(val ownerUserId: String, val agentId: String, val agentType: Int, val fromPush: Boolean = false) :
        AppRoute
    data class RouteToTaraHelpChat(val sessionId: String) : AppRoute
    data class AppGuideShadow(val show: Boolean) : AppRoute
    data class RouteToConversationByInboxItem(val inboxItemId: String, val fromPush: Boolean = false) : AppRoute
    data class BlockUser(val userId: String) : AppRoute
    data class RouteToLoginInviteCode(val inviteCode: String, val fromPush: Boolean = false) : AppRoute
    data class TaraNetRedDot(val show: Boolean) : AppRoute
    object SettingsRoute : AppRoute
    object ChatWithTara : AppRoute
    object ForceLogout : AppRoute
    object CheckNotificationPermission : AppRoute
    object RefreshRecommend : AppRoute
}
