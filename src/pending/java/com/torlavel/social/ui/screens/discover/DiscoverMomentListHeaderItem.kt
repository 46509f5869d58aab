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
import com.torlavel.social.ui.screens.profile.widget.userInfoWidget
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.utils.navigateWithDefaultDelay
import lorvanor.ProfilePresentation
import measure.LayoutMeasureTagger

/**
 * Header row for the discover moment list, rebuilt from the given profile. Callbacks arrive as
 * State holders so taps read the latest lambda and flag at tap time, not the values captured when
 * this item was created.
 */
internal class DiscoverMomentListHeaderItem(
    private val userProfile: UserProfile,
    private val navController: NavController,
    private val userDemandPresentation: ProfilePresentation,
    private val headerTaraColorList: List<String>,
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
        // Tags the header for layout measurement under a fixed key; the returned modifier is not
        // passed on, and the widget gets a plain Modifier.
        LayoutMeasureTagger.measureTag(Modifier, "Discover/Page/UserInfoHeaderMeasure")
        userInfoWidget(
            modifier = Modifier,
            navController = navController,
            backgroundUrl = userProfile.backgroundUrl,
            nickName = userProfile.nickName,
            avatarUrl = userProfile.avatarUrl,
            gender = userProfile.gender,
            demandId = userProfile.demand,
            demandPresentation = userDemandPresentation,
            fromChat = false,
            customTaraColorList = headerTaraColorList,
            backgroundColor = Color(0xFF151515),
            onBackgroundClick = {
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // Every tap first reports its own source string to the dismiss callback when
                    // the flag is on, then carries on with its own action; the dismiss never
                    // blocks navigation.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("profile_background_tap")
                }
                val backgroundImages = userProfile.backgroundUrl?.let { listOf(it) } ?: return@userInfoWidget
                val backgroundImagesJson = GsonUtils.toJson(backgroundImages) ?: return@userInfoWidget
                navController.navigate(route = ImageDetailRoute(imageUrlsJson = backgroundImagesJson))
            },
            onNicknameClick = {
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // Profile navigation uses the userId passed to this item, not a field of
                    // userProfile, so the two must refer to the same user.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("profile_name_tap")
                }
                navController.navigateWithDefaultDelay(route = UserProfileRoute(userId = userId))
            },
            onAvatarClick = {
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // A blank avatar URL, or a failed JSON encoding, ends the tap after the
                    // dismiss has already fired, so no image viewer opens.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("profile_avatar_tap")
                }
                val avatarUrl = userProfile.avatarUrl.takeIf { it.isNotBlank() } ?: return@userInfoWidget
                val avatarUrls = listOf(avatarUrl)
                val imageUrlsJson = GsonUtils.toJson(avatarUrls) ?: return@userInfoWidget
                navController.navigate(route = ImageDetailRoute(imageUrlsJson = imageUrlsJson))
            },
            onDemandClick = { _, _ ->
                if (readAutoConnectTerminalDismissEnabled(latestAutoConnectTerminalDismissEnabled)) {
                    // Demand taps ignore both arguments and only ask the owner to show the demand
                    // card.
                    readAutoConnectTerminalDismissCallback(latestOnAutoConnectTerminalDismiss)
                        .invoke("demand_tap")
                }
                latestOnShowDemandCardChange.value(true)
            },
            onLongPress = latestOnLongPress.value,
            playfulBottomBlobModifierTag = "Discover recommend card",
            nicknameModifierTag = "Discover recommend nickname",
            avatarModifierTag = "Discover recommend avatar",
            demandModifierTag = "Discover recommend demand",
        )
    }
}
