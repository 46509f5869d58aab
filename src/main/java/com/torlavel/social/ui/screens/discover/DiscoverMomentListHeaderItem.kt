/*
 * Renders the header of a discover moment list as a UserInfoWidget and turns its four taps into
 * navigation or parent callbacks. Each tap first checks the auto-connect dismiss flag. When the
 * flag holds, the tap reports a tag naming itself to the dismiss callback before doing its own
 * work. Background and avatar taps open the image viewer with a JSON list of one URL, a name tap
 * opens the user's profile, and a demand tap asks the parent to show the demand card.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import app.social.model.UserProfile
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.profile.widget.UserInfoWidget
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.utils.navigateWithDefaultDelay
import lorvanor.ProfilePresentation
import app.compose.modifier.LayoutMeasureTagger

/**
 * Callbacks and the dismiss flag come in as State holders so the click lambdas read .value when a
 * tap happens rather than when the item was composed; onLongPress is the exception, as its value
 * is read during composition and handed to the widget directly.
 */
internal class DiscoverMomentListHeaderItem(
    private val userProfile: UserProfile,
    private val navController: NavController,
    private val userDemandPresentation: ProfilePresentation,
    private val headerTaraColorList: List<String>?,
    private val latestAutoConnectTerminalDismissEnabled: State<Boolean>,
    private val latestOnAutoConnectTerminalDismiss: State<(String) -> Unit>,
    private val latestOnShowDemandCardChange: State<(Boolean) -> Unit>,
    private val latestOnLongPress: State<() -> Unit>,
    private val userId: String,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        with(LayoutMeasureTagger) { Modifier.checkModifierName("Discover/Page/UserInfoHeaderMeasure") }
        UserInfoWidget(
            modifier = Modifier,
            navController = navController,
            backgroundUrl = userProfile.backgroundUrl,
            nickName = userProfile.nickName,
            avatarUrl = userProfile.avatarUrl,
            gender = userProfile.gender,
            demand = userProfile.demand,
            userDemandPresentation = userDemandPresentation,
            taraColorList = headerTaraColorList,
            gradientColor = Color(0xFF151515),
            onBackgroundClick = {
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // Dismiss is reported before the URL checks, so a tap on a header with no
                    // background URL, or one whose JSON conversion yields null, still reports the
                    // dismiss but returns from the lambda without navigating. For backgroundUrl
                    // "a.jpg", the route gets a one-element JSON array holding "a.jpg".
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("profile_background_tap")
                }
                val backgroundImages = userProfile.backgroundUrl?.let { listOf(it) } ?: return@UserInfoWidget
                val backgroundImagesJson = GsonUtils.toJson(backgroundImages) ?: return@UserInfoWidget
                navController.navigate(route = ImageDetailRoute(imageListJson = backgroundImagesJson))
            },
            onUserNameClick = {
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // Navigation to the profile happens on every name tap, through
                    // navigateWithDefaultDelay rather than navigate, and uses the userId passed to
                    // the constructor, not userProfile's own ID.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("profile_name_tap")
                }
                navController.navigateWithDefaultDelay(UserProfileRoute(userId = userId))
            },
            onAvatarClick = {
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // A blank avatar URL such as "" or "   " stops here after the dismiss report,
                    // so the image viewer only opens for a non-blank URL, again as a one-element
                    // JSON list.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("profile_avatar_tap")
                }
                val avatarUrl = userProfile.avatarUrl.takeIf { it.isNotBlank() } ?: return@UserInfoWidget
                val avatarUrls = listOf(avatarUrl)
                val imageUrlsJson = GsonUtils.toJson(avatarUrls) ?: return@UserInfoWidget
                navController.navigate(route = ImageDetailRoute(imageListJson = imageUrlsJson))
            },
            onDemandClick = { _, _ ->
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // Both arguments the widget supplies are ignored; the tap only passes true to
                    // the parent's latest show-demand-card callback.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("demand_tap")
                }
                latestOnShowDemandCardChange.value(true)
            },
            onLongPress = latestOnLongPress.value,
            contentDescription = "Discover recommend card",
            nickNameContentDescription = "Discover recommend nickname",
            avatarContentDescription = "Discover recommend avatar",
            demandContentDescription = "Discover recommend demand",
        )
    }
}
