/*
 * Builds the bottom tab bar from two sources: the current back stack entry, whose destination
 * hierarchy decides which tab is highlighted, and the main view model's UI state, which supplies
 * the red dots and the TaraNet avatar badge. Every tab except publish is a GlowIconCanvas that
 * gets a grey outlined painter and a white filled painter from tabIcon. Taps go through
 * NavController.navigateTo, and the TaraNet and Message tabs also call the caller's callbacks.
 * Publish is a white circular button that only calls onPublishClick and never navigates.
 */
package com.torlavel.social.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.RenderVectorGroup
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.components.GlowIconCanvas

/** Height of the main tab bar; screens drawn under it pad their content by this much. */
val APP_BOTTOM_NAVIGATION_HEIGHT: Dp = 56.dp

/**
 * The main tab bar: Discover, TaraNet, the publish button, Message and My profile. Tapping a tab
 * switches to it; tapping the selected Message tab is reported separately.
 */
@Composable
fun appBottomNavigation(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
    showShadow: Boolean,
    onPublishClick: () -> Unit,
    onTaraNetClick: () -> Unit,
    onMessageClick: () -> Unit,
    onSelectedMessageClick: () -> Unit,
    taraNetAvatarBadgeVisible: Boolean,
    onTaraNetAvatarBadgeVisible: (String) -> Unit,
) {
    // Both reads are Compose state, so either a UI state emission or a back stack change
    // recomposes the bar.
    val uiState by socialMainViewModel.uiState.collectAsState()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Checking the whole hierarchy keeps a tab highlighted while a nested destination of its graph
    // is showing. With no back stack entry yet, the hierarchy is null and every flag is false.
    val hierarchy = backStackEntry?.destination?.hierarchy
    val discoverSelected = hierarchy?.any { it.hasRoute(DiscoverRoute::class) } == true
    val taraNetSelected = hierarchy?.any { it.hasRoute(TaraNetRoute::class) } == true
    val messageSelected = hierarchy?.any { it.hasRoute(MessageRoute::class) } == true
    // Profile counts as selected for the MyProfileRoute destination itself or for anything inside
    // ProfileGraph.
    val profileSelected = hierarchy?.any { it.hasRoute(MyProfileRoute::class) || it.hasRoute(ProfileGraph::class) } == true
    // A blank or missing avatar URL becomes null, so GlowIconCanvas gets no badge URL.
    val badgeUrl = uiState.taraNetTabBadge.avatarUrl?.takeIf { it.isNotBlank() }

    // The optional shadow and the black background cover the navigation bar inset. The fixed
    // height is applied after that padding, so the bar's total height is 56dp plus the inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (showShadow) Modifier.shadow(8.dp) else Modifier)
            .background(Color.Black)
            .navigationBarsPadding()
            .height(APP_BOTTOM_NAVIGATION_HEIGHT),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every slot takes an equal weight, so the five slots split the width evenly whatever
        // their content size.
        GlowIconCanvas(
            modifier = Modifier.weight(1f),
            width = 48.dp,
            iconModifier = Modifier.size(26.dp),
            defaultIcon = tabIcon(Icons.Outlined.Home, TAB_ICON_COLOR),
            selectedIcon = tabIcon(Icons.Filled.Home, Color.White),
            contentDescription = "Discover tab",
            isSelected = discoverSelected,
            showRedDot = uiState.showDiscoverRedDot,
            onClick = { navController.navigateTo(DiscoverRoute) },
        )
        // onTaraNetClick runs on every tap that reaches onClick, before any navigation; navigateTo
        // is skipped when the tab is already selected. The badge-revealed flag and its callback
        // are passed straight through, so the caller keeps that state.
        GlowIconCanvas(
            modifier = Modifier.weight(1f),
            width = 48.dp,
            iconModifier = Modifier.size(26.dp),
            defaultIcon = tabIcon(Icons.Outlined.Face, TAB_ICON_COLOR),
            selectedIcon = tabIcon(Icons.Filled.Face, Color.White),
            contentDescription = "TaraNet tab",
            isSelected = taraNetSelected,
            showRedDot = uiState.showTaraNetTabRedDot,
            avatarBadgeUrl = badgeUrl,
            avatarBadgeAlreadyRevealed = taraNetAvatarBadgeVisible,
            onAvatarBadgeRevealed = onTaraNetAvatarBadgeVisible,
            enabledWhenSelected = true,
            onClick = {
                onTaraNetClick()
                if (!taraNetSelected) navController.navigateTo(TaraNetRoute)
            },
        )
        // The publish button sits in a weighted Box so the 40dp button stays centred in a slot as
        // wide as the tabs.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            IconButton(
                onClick = onPublishClick,
                modifier = Modifier.size(40.dp).background(Color.White, CircleShape),
            ) {
                Icon(Icons.Filled.Add, contentDescription = "Publish", tint = Color.Black)
            }
        }
        GlowIconCanvas(
            modifier = Modifier.weight(1f),
            width = 48.dp,
            iconModifier = Modifier.size(26.dp),
            defaultIcon = tabIcon(Icons.Outlined.Email, TAB_ICON_COLOR),
            selectedIcon = tabIcon(Icons.Filled.Email, Color.White),
            contentDescription = "Message tab",
            isSelected = messageSelected,
            showRedDot = uiState.hasNewNotice || uiState.unreadCount > 0,
            enabledWhenSelected = true,
            onClick = {
                if (messageSelected) {
                    // A tap on the already selected Message tab goes only to
                    // onSelectedMessageClick and does not navigate.
                    onSelectedMessageClick()
                } else {
                    // onMessageClick runs before navigateTo, so the caller sees the tap before the
                    // destination changes.
                    onMessageClick()
                    navController.navigateTo(MessageRoute)
                }
            },
        )
        // Navigates to ProfileGraph rather than to MyProfileRoute, and leaves enabledWhenSelected
        // at its default.
        GlowIconCanvas(
            modifier = Modifier.weight(1f),
            width = 48.dp,
            iconModifier = Modifier.size(26.dp),
            defaultIcon = tabIcon(Icons.Outlined.Person, TAB_ICON_COLOR),
            selectedIcon = tabIcon(Icons.Filled.Person, Color.White),
            contentDescription = "My tab",
            isSelected = profileSelected,
            showRedDot = uiState.showMineTabRedDot,
            onClick = { navController.navigateTo(ProfileGraph) },
        )
    }
}

/**
 * The grey used by every unselected tab icon; selected icons use white.
 */
private val TAB_ICON_COLOR = Color(0xFF8C8C8C)

/** [image] drawn in [color]: GlowIconCanvas draws a painter in its own colours, and the bar is black. */
@Composable
private fun tabIcon(image: ImageVector, color: Color) = rememberVectorPainter(
    defaultWidth = image.defaultWidth,
    defaultHeight = image.defaultHeight,
    viewportWidth = image.viewportWidth,
    viewportHeight = image.viewportHeight,
    name = image.name,
    tintColor = color,
    tintBlendMode = BlendMode.SrcIn,
    autoMirror = image.autoMirror,
) { _, _ -> RenderVectorGroup(group = image.root) }
