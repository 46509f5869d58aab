/*
 * Turns a JSON navigation request from an H5 page into a native destination or a bridge error
 * code. resolve runs decode, which demands an exact key shape and a known route name. It then
 * requires a well-formed signed-in user id and lets only the profile route target that user. Next
 * it asks the authority for a route, which it accepts only when it equals the route built locally
 * from the same ids. Any exception in that step other than cancellation, a null answer or a
 * mismatch all end as TargetUnavailable.
 */
package com.torlavel.social.foundation.h5

import com.torlavel.social.ui.navigation.AndroidH5NativeRouteAuthority
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class H5NativeRouteResolver {
    /**
     * Holds either a known route with its target, which is null only for the route that takes no
     * params, or the error code that resolve returns unchanged.
     */
    private sealed interface DecodeResult {
        data class Valid(val route: Route, val targetUserId: String?) : DecodeResult
        data class Error(val code: H5BridgeErrorCode) : DecodeResult
    }

    /**
     * wireName must match the JSON "route" string exactly, case included.
     */
    private enum class Route(val wireName: String) {
        GuestUserProfile("guest_user_profile"),
        MutualTaraConversation("mutual_tara_conversation"),
        GuestUserSkillList("guest_user_skill_list"),
        MyTaraConversation("my_tara_conversation"),
        ;

        companion object {
            fun fromWireName(value: String): Route? = entries.firstOrNull { it.wireName == value }
        }
    }

    suspend fun resolve(
        json: JsonObject,
        currentUserId: String?,
        authority: AndroidH5NativeRouteAuthority,
    ): H5ResolveResult {
        val decoded = decode(json)
        val rejected = decoded as? DecodeResult.Error
        if (rejected != null) return H5ResolveResult.H5ErrorResult(rejected.code)
        val route = (decoded as DecodeResult.Valid)

        // The id must be non-blank with no surrounding whitespace: null, "" or " u1" each give
        // NotLoggedIn.
        val ownerId = currentUserId?.takeIf { it.isNotBlank() && it == it.trim() }
            ?: return H5ResolveResult.H5ErrorResult(H5BridgeErrorCode.NotLoggedIn)

        // Only the profile route may point at the signed-in user.
        if (route.targetUserId == ownerId && route.route != Route.GuestUserProfile) {
            return H5ResolveResult.H5ErrorResult(H5BridgeErrorCode.TargetUnavailable)
        }

        // Cancellation is rethrown so the calling coroutine still stops; every other throwable,
        // including a failed requireTarget, becomes null and so TargetUnavailable.
        val destination = try {
            when (route.route) {
                Route.GuestUserProfile -> {
                    val target = route.requireTarget()
                    // The authority's route is kept only if it equals UserProfileRoute(target); a
                    // different or null route drops out to null.
                    authority.resolveGuestProfileRoute(target).takeIf {
                        it == target.toUserProfileRoute()
                    }?.let { H5NativeRouteDestination(H5NativeDestinationKind.UserProfile, it) }
                }
                Route.GuestUserSkillList -> {
                    val target = route.requireTarget()
                    authority.resolveGuestSkillRoute(target).takeIf {
                        it == TaraSkillRoute(target)
                    }?.let { H5NativeRouteDestination(H5NativeDestinationKind.TaraSkill, it) }
                }
                Route.MutualTaraConversation -> {
                    val target = route.requireTarget()
                    authority.resolveMutualTaraConversation(target).takeIf {
                        it == ConversationDetailRoute(sessionUserId = target, isGroup = false)
                    }?.let { H5NativeRouteDestination(H5NativeDestinationKind.ConversationDetail, it) }
                }
                // This route has no target, so the owner's id is passed instead; the result needs
                // a non-blank sessionId and must equal a non-group, fromMyTara route carrying that
                // same sessionId.
                Route.MyTaraConversation ->
                    authority.resolveMyTaraConversation(ownerId)
                        .takeIf { it?.sessionId?.isNotBlank() == true }
                        ?.takeIf { it == ConversationDetailRoute(sessionId = it.sessionId, isGroup = false, fromMyTara = true) }
                        ?.let { H5NativeRouteDestination(H5NativeDestinationKind.ConversationDetail, it) }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Throwable) {
            null
        }

        return destination?.let { H5ResolveResult.H5ResolvedResult(it) }
            ?: H5ResolveResult.H5ErrorResult(H5BridgeErrorCode.TargetUnavailable)
    }

    private fun decode(json: JsonObject): DecodeResult {
        // Set equality rejects both missing and extra keys, so {"route":…,"params":{},"x":1} gives
        // InvalidParams.
        if (json.keys != topLevelKeys) return DecodeResult.Error(H5BridgeErrorCode.InvalidParams)
        // Only a JSON string counts; "route": 5 or "route": null gives null here.
        val wireName = (json["route"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val params = json["params"] as? JsonObject
        if (wireName == null || params == null) return DecodeResult.Error(H5BridgeErrorCode.InvalidParams)
        // A well-formed but unlisted name is RouteNotAllowed, not InvalidParams.
        val route = Route.fromWireName(wireName)
            ?: return DecodeResult.Error(H5BridgeErrorCode.RouteNotAllowed)
        if (route == Route.MyTaraConversation) {
            // my_tara_conversation accepts only params {}; any key is InvalidParams.
            return if (params.isEmpty()) DecodeResult.Valid(route, null) else DecodeResult.Error(H5BridgeErrorCode.InvalidParams)
        }
        if (params.keys != paramKeys) return DecodeResult.Error(H5BridgeErrorCode.InvalidParams)
        // Uses the same non-blank, untrimmed rule as the owner id, so the self-target check in
        // resolve compares ids held to one format.
        val target = (params["targetUserId"] as? JsonPrimitive)
            ?.takeIf { it.isString }
            ?.content
            ?.takeIf { it.isNotBlank() && it == it.trim() }
            ?: return DecodeResult.Error(H5BridgeErrorCode.InvalidParams)
        return DecodeResult.Valid(route, target)
    }

    /**
     * Only called for routes whose decode stored a target, so the check passes for them.
     */
    private fun DecodeResult.Valid.requireTarget(): String = requireNotNull(targetUserId)

    private fun String.toUserProfileRoute(): UserProfileRoute = UserProfileRoute(userId = this)

    private companion object {
        val topLevelKeys = setOf("route", "params")
        val paramKeys = setOf("targetUserId")
    }
}
