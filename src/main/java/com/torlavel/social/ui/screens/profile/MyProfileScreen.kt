/*
 * Composes the signed-in user's profile page from MyProfileViewModel and ReferralViewModel flows.
 * On entry, a LaunchedEffect picks the fullscreen or tab load path from entryConfig and then asks
 * for referral status. The body shows a loader until the profile arrives. After that it shows a
 * MomentList whose header rows carry the user info, the extra-info row, the title and the skill
 * card, with the header controls drawn over it in the same Box. A moment's more button fills
 * selectedMoment and opens a bottom sheet of edit, pin, visibility and delete actions. A delete
 * request raises a confirmation dialog driven by myProfileUiState.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.social.model.Moment
import com.torlavel.social.R
import com.torlavel.social.model.MomentStatus
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.moment.MomentList
import com.torlavel.social.ui.components.moment.MomentPlatform
import com.torlavel.social.ui.navigation.EditProfileRoute
import com.torlavel.social.ui.navigation.LocalConversationShareLauncher
import com.torlavel.social.ui.navigation.ReferralRoute
import com.torlavel.social.ui.screens.profile.widget.UserInfoWidget
import com.torlavel.social.viewmodel.profile.MomentEvent
import com.torlavel.social.viewmodel.profile.MyProfileViewModel
import com.torlavel.social.viewmodel.profile.ReferralViewModel

/**
 * The signed-in user's profile: the cover, avatar and name (tapping them opens the profile
 * editor), the Tara number and identity card, the title, the skill card and my moments (each with
 * its settings sheet), with the settings, referral and share controls on top. The same page
 * serves the My tab and a fullscreen profile of oneself, as entryConfig says.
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
    // These stay as State objects rather than delegated values because several are passed on
    // whole. For example, userProfile and uiState go to SkillCardItem, and myProfileReferralState
    // goes to the header.
    val userProfile = profileViewModel.currentUserProfile.collectAsState()
    val agentConfig = profileViewModel.currentAgentConfig.collectAsState()
    val myProfileReferralState = referralViewModel.myProfileReferralUiState.collectAsState()
    val shareLauncher = LocalConversationShareLauncher.current
    val uiState = profileViewModel.uiState.collectAsState()
    val moments = profileViewModel.momentsFlow.collectAsState()
    val pagingState = profileViewModel.pagingState.collectAsState()
    val myProfileUiState = profileViewModel.myProfileUiState.collectAsState()
    val demand = profileViewModel.userDemandPresentationFlow.collectAsState()
    val scope = rememberCoroutineScope()
    // Passed with scope and showStatusSettings into every sheet action, so each action can close
    // the sheet itself.
    val sheetState = rememberModalBottomSheetState()
    // SelectMomentAction sets these two states together, and the sheet opens only when the flag is
    // true and a moment is selected.
    val showStatusSettings = remember { mutableStateOf(false) }
    val selectedMoment = remember { mutableStateOf<Moment?>(null) }

    // Keyed on the view model and entryConfig, so it reruns only when one of them changes, not on
    // every recomposition.
    LaunchedEffect(profileViewModel, entryConfig) {
        if (entryConfig is ProfileEntryConfig.FullscreenProfileConfig) {
            // A fullscreen entry may skip the first user info refresh when its config asks for
            // that.
            profileViewModel.onFullscreenEntry(entryConfig.skipInitialUserInfoRefresh)
        } else {
            profileViewModel.onProfileEntryLoad()
        }
        // Runs after either load path, every time this effect starts.
        referralViewModel.getReferralStatus()
    }

    // One lambda is shared by the cover, name and avatar taps; the editor route carries the
    // config's profile flow origin.
    val openEditor = { navController.navigate(EditProfileRoute(entryConfig.profileFlowOrigin)) }
    // The bottom padding is innerPadding's bottom only when the config reserves the bottom
    // navigation inset; otherwise it is 0.dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(bottom = if (entryConfig.reserveBottomNavigationInset) innerPadding.calculateBottomPadding() else 0.dp),
    ) {
        val profile = userProfile.value
        // Until the first profile arrives, only the loader and the header overlay show; the moment
        // list is not composed at all.
        if (profile == null) {
            CommonLoading(modifier = Modifier.padding(top = 120.dp))
        } else {
            // The header rows of the profile list (MomentListContent): the user header, the Tara
            // number and identity card, the skill card; then my moments.
            MomentList(
                momentPlatform = MomentPlatform.MINE_PROFILE,
                navController = navController,
                isMine = true,
                moments = moments.value,
                pagingState = pagingState.value,
                onLoadMore = { profileViewModel.loadMoreMoments() },
                onRefresh = { profileViewModel.refreshMoments() },
                onMoreClick = SelectMomentAction(selectedMoment, showStatusSettings),
                onLikeClick = LikeMomentAction(profileViewModel),
                emptyContent = { entryConfig.EmptyStatusPlaceholderContent(navController) },
                header = {
                    item {
                        UserInfoWidget(
                            navController = navController,
                            backgroundUrl = profile.backgroundUrl,
                            nickName = profile.nickName,
                            avatarUrl = profile.avatarUrl,
                            gender = profile.gender,
                            userDemandPresentation = demand.value,
                            canEdit = true,
                            taraColorList = agentConfig.value?.color?.uiColor,
                            onBackgroundClick = openEditor,
                            onUserNameClick = openEditor,
                            onAvatarClick = openEditor,
                        )
                    }
                    item {
                        // The Tara number and the agent avatar may both be null here, and
                        // userExtraInfo copes with each.
                        userExtraInfo(profile.taraNum, agentConfig.value?.avatarUrl, IdentityCardOpenAction(navController, entryConfig))
                    }
                    if (profile.title.isNotBlank()) {
                        // A blank title gets no row at all.
                        item {
                            Text(
                                text = profile.title,
                                color = Color.White,
                                fontSize = 16.sp,
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                            )
                        }
                    }
                    // The skill card is left out while a record is processing and the card has no entries.
                    uiState.value.skillCard?.takeUnless { it.processingRecordId != null && it.total == 0 }?.let {
                        // SkillCardItem(...) builds a function, which is then called at once with
                        // the item scope as its argument.
                        item { SkillCardItem(agentConfig, userProfile, uiState, navController)(this) }
                    }
                },
            )
        }
        // Composed after the list, so it draws above it within the Box. It too returns a
        // composable, which is invoked immediately.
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
    // Copied to a local so the null check below smart-casts it for use inside the sheet.
    val moment = selectedMoment.value
    if (showStatusSettings.value && moment != null) {
        ModalBottomSheet(
            onDismissRequest = { showStatusSettings.value = false },
            sheetState = sheetState,
            containerColor = AppColors.dialogBackground,
            dragHandle = null,
        ) {
            // Any status other than MomentStatus.Public.value counts as not public, so the sheet
            // offers the make-public action and its icon.
            val isPublic = moment.status == MomentStatus.Public.value
            // The pin entry's label depends on topWeight. A null weight is treated as 0, and any
            // weight above 0 shows the cancel-top text. For example, a weight of 2 offers cancel,
            // and 0 offers pin.
            StatusSettingsSheet(
                onDismiss = HideStatusSheetAction(scope, sheetState, showStatusSettings),
                actions = listOf(
                    StatusAction(R.drawable.ic_common_edit, stringResource(R.string.common_edit),
                        OpenUpdateStatusAction(scope, navController, moment, entryConfig, sheetState, showStatusSettings)),
                    StatusAction(R.drawable.ic_moment_to_top,
                        stringResource(if ((moment.topWeight ?: 0) > 0) R.string.my_profile_moment_cancel_top else R.string.my_profile_moment_to_top),
                        PinMomentAction(profileViewModel, moment, scope, sheetState, showStatusSettings)),
                    StatusAction(if (isPublic) R.drawable.ic_moment_private else R.drawable.ic_moment_public,
                        stringResource(if (isPublic) R.string.my_profile_moment_to_private else R.string.my_profile_moment_to_public),
                        SetMomentPrivateAction(profileViewModel, moment, scope, sheetState, showStatusSettings)),
                    StatusAction(R.drawable.ic_moment_delete, stringResource(R.string.common_delete),
                        SelectedMomentAction(profileViewModel, moment, scope, sheetState, showStatusSettings)),
                ),
            )
        }
    }
    // A moment chosen for deletion in the sheet asks first; the view model deletes the selected one.
    if (myProfileUiState.value.selectedMomentId != null) {
        // Dismissing sends a null selection, which clears selectedMomentId and hides the dialog.
        // Taps outside are ignored, and the dialog shows loading while isDeletingMoment is true.
        CustomConfirmationDialog(
            onDismissRequest = { profileViewModel.onEvent(MomentEvent.SelectedMomentEvent(null)) },
            title = stringResource(R.string.my_profile_moment_delete_dialog_title),
            confirmButtonText = stringResource(R.string.common_delete),
            cancelButtonText = stringResource(R.string.common_exit),
            onConfirm = { profileViewModel.onEvent(MomentEvent.ReloadMoments) },
            dismissOnClickOutside = false,
            isLoading = myProfileUiState.value.isDeletingMoment,
        )
    }
}
