package com.torlavel.social.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import coil.size.Scale
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.AutoConnectUiState
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.viewmodel.discover.UserFeedsState

fun unwrapDiscoverState(state: State<UserFeedsState>): UserFeedsState = state.value

fun MutableState<String>.readText(): String = this.value

fun MutableState<Boolean>.setFlag(value: Boolean) {
    this.value = value
}

fun unwrapAutoConnectState(state: State<AutoConnectUiState>): AutoConnectUiState = state.value

fun AutoConnectUiState.isRouteAllowed(route: String): Boolean {
    // The discover route is always allowed; the others only while they belong to the active auto-connect run.
    val discover = DiscoverRoute::class.qualifiedName
    // A route matches a screen when it equals the class's qualified name or continues it with "/"
    // or "?", so a longer name that merely shares the prefix does not match.
    val isDiscover =
        discover != null &&
            (route == discover || route.startsWith("$discover/") || route.startsWith("$discover?"))
    if (isDiscover) {
        return true
    }
    // Without a target user there is no active run, so every non-discover route is refused.
    val peer = targetUserId ?: return false
    val runId = controllerState.runId
    val chat = ConversationDetailRoute::class.qualifiedName
    val isChatTab =
        chat != null &&
            (route == chat || route.startsWith("$chat/") || route.startsWith("$chat?"))
    // Chat, skill and image screens are each allowed only when their own store or controller
    // confirms the same peer and run id, so a screen left over from another run is rejected.
    if (isChatTab && AutoConnectSessionStore.matchesChatAcceptRoute(peer, runId)) {
        return true
    }
    val skill = TaraSkillRoute::class.qualifiedName
    val isSkillTab =
        skill != null &&
            (route == skill || route.startsWith("$skill/") || route.startsWith("$skill?"))
    if (isSkillTab && AutoConnectSkillPickEvents.skillClosePacingGate(peer, runId)) {
        return true
    }
    val image = ImageDetailRoute::class.qualifiedName
    val isImageTab =
        image != null &&
            (route == image || route.startsWith("$image/") || route.startsWith("$image?"))
    if (
        isImageTab &&
            AutoConnectImagePreviewController.matchesActiveImagePreview(peer, runId, null)
    ) {
        return true
    }
    return false
}

// Loads an image whose width and height are both the given size.
fun loadImage(context: Context, url: String, key: String, size: Int, scale: Scale) {
    loadAvatarImage(context, url, key, size, size, scale)
}

fun unwrapIntState(state: State<Int>): Int = getIntState(state)
