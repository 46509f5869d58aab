/*
 * Shows the bottom tab bar only while isMainTab is true, sliding and fading it in and out over 300
 * ms. Tab clicks go to the view model, and the publish button opens the publish dialog by setting
 * shared state. The TaraNet avatar badge shows only when the red-dot flag is on and the current
 * badge URL equals the URL recorded as revealed. The bar reports revealed URLs back into the
 * reveal state, and blank URLs become null on both sides so they compare equal.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.torlavel.social.MainUiState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.appBottomNavigation
import com.torlavel.social.ui.navigation.taranettab.AvatarBadgeRevealState

/**
 * 根据是否处于主 tab 显示或隐藏底部主 tab 栏，并同步 TaraNet 头像徽标的显示状态。
 */
class TabBarAnimatedContent(
    private val isMainTab: Boolean,
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel,
    private val showTaraPublishDialog: MutableState<Boolean>,
    private val taraNetAvatarBadgeUrl: String?,
    private val taraNetAvatarBadgeRevealState: MutableState<AvatarBadgeRevealState>,
    private val navigationShadow: MutableState<Boolean>,
    private val mainUiState: androidx.compose.runtime.State<MainUiState>
) {
    /**
     * isMainTab and the badge URL are fixed when this object is built, while the State fields are
     * read here so that their changes trigger recomposition.
     */
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The { it } offset is the bar's full height, so it slides in from, and out to, just below
        // its own bounds.
        androidx.compose.animation.AnimatedVisibility(
            visible = isMainTab,
            enter = androidx.compose.animation.slideInVertically(androidx.compose.animation.core.tween(300)) { it } +
                androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(300)),
            exit = androidx.compose.animation.slideOutVertically(androidx.compose.animation.core.tween(300)) { it } +
                androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(300))
        ) {
            // Badge example: a URL of "a" with revealedUrl null stays hidden until the bar reports
            // "a". A blank URL with revealedUrl null shows the badge whenever the red dot is on.
            appBottomNavigation(
                navController = navController,
                socialMainViewModel = socialMainViewModel,
                showShadow = navigationShadow.value,
                onPublishClick = { showTaraPublishDialog.value = true },
                onTaraNetClick = socialMainViewModel::onTaraNetTabClickedByUser,
                onMessageClick = socialMainViewModel::onMessageTabClickedByUser,
                onSelectedMessageClick = { socialMainViewModel.onSelectedMessageTabTapped() },
                taraNetAvatarBadgeVisible = mainUiState.value.showTaraNetTabRedDot &&
                    taraNetAvatarBadgeUrl.normalizedAvatar() == taraNetAvatarBadgeRevealState.value.revealedUrl,
                onTaraNetAvatarBadgeVisible = { avatarUrl ->
                    taraNetAvatarBadgeRevealState.value = taraNetAvatarBadgeRevealState.value.copy(
                        revealedUrl = avatarUrl.normalizedAvatar()
                    )
                }
            )
        }
    }
}

// 空白的头像地址视为没有头像
private fun String?.normalizedAvatar(): String? = if (isNullOrBlank()) null else this
