package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.navigation.EditProfileRoute
import com.torlavel.social.ui.navigation.LocalConversationShareLauncher
import com.torlavel.social.ui.navigation.ReferralRoute
import com.torlavel.social.ui.screens.profile.widget.UserInfoWidget
import com.torlavel.social.viewmodel.profile.MyProfileViewModel
import com.torlavel.social.viewmodel.profile.ReferralViewModel

/**
 * The signed-in user's profile: the cover, avatar and name (tapping them opens the profile
 * editor), the Tara number and title, with the settings, referral and share controls on top. The
 * same page serves the My tab and a fullscreen profile of oneself, as entryConfig says.
 */
@Composable
internal fun myProfileScreen(
    navController: NavController,
    backStackEntry: NavBackStackEntry,
    innerPadding: PaddingValues,
    referralViewModel: ReferralViewModel,
    profileViewModel: MyProfileViewModel = hiltViewModel(backStackEntry),
    entryConfig: ProfileEntryConfig = ProfileEntryConfig.MyProfileConfig,
) {
    val userProfile = profileViewModel.currentUserProfile.collectAsState()
    val agentConfig = profileViewModel.currentAgentConfig.collectAsState()
    val myProfileReferralState = referralViewModel.myProfileReferralUiState.collectAsState()
    val shareLauncher = LocalConversationShareLauncher.current

    LaunchedEffect(profileViewModel, entryConfig) {
        if (entryConfig is ProfileEntryConfig.FullscreenProfileConfig) {
            profileViewModel.onFullscreenEntry(entryConfig.skipInitialUserInfoRefresh)
        } else {
            profileViewModel.onProfileEntryLoad()
        }
        referralViewModel.getReferralStatus()
    }

    val openEditor = { navController.navigate(EditProfileRoute(entryConfig.profileFlowOrigin)) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(bottom = if (entryConfig.reserveBottomNavigationInset) innerPadding.calculateBottomPadding() else 0.dp),
    ) {
        val profile = userProfile.value
        if (profile == null) {
            CommonLoading(modifier = Modifier.padding(top = 120.dp))
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item {
                    UserInfoWidget(
                        navController = navController,
                        backgroundUrl = profile.backgroundUrl,
                        nickName = profile.nickName,
                        avatarUrl = profile.avatarUrl,
                        gender = profile.gender,
                        canEdit = true,
                        taraColorList = agentConfig.value?.color?.uiColor,
                        onBackgroundClick = openEditor,
                        onUserNameClick = openEditor,
                        onAvatarClick = openEditor,
                    )
                }
                item {
                    Text(
                        text = profile.taraNum,
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                if (profile.title.isNotBlank()) {
                    item {
                        Text(
                            text = profile.title,
                            color = Color.White,
                            fontSize = 16.sp,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        )
                    }
                }
            }
        }
        MyProfileHeaderContent(
            container = entryConfig,
            thisBox = this,
            navController = navController,
            referralViewModel = referralViewModel,
            myProfileReferralState = myProfileReferralState,
            userProfile = userProfile,
            shareLauncher = shareLauncher,
        )()
    }
}
