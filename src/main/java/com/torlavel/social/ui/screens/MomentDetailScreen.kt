/*
 * Shows one moment with its author in the title bar, using state from MomentDetailViewModel, and
 * lets the owner edit, pin, change the privacy of or delete it through a bottom sheet and a
 * confirmation dialog. Two screen-local flags decide which overlay is visible. The sheet's delete
 * entry only opens the dialog, and only the dialog's confirm sends the Delete command to the view
 * model. Results come back as one-off events on actionEffect: a toast, or Dismissed, which shows a
 * deletion toast and leaves the screen. The chat button asks the view model for a route, and a
 * route with no existing session goes through SocialMainViewModel.tryNavigateToChat before
 * navigating.
 */
package com.torlavel.social.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.moment.OwnMomentActionCommand
import com.torlavel.social.model.MomentStatus
import com.torlavel.social.model.UpdateStatusPlatform
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.moment.MomentItemCard
import com.torlavel.social.ui.components.moment.MomentPlatform
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.profile.StatusAction
import com.torlavel.social.ui.screens.profile.StatusSettingsSheet
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.firstNonBlankHandle
import com.torlavel.social.utils.popBackStackDebounced
import com.torlavel.social.utils.navigateSafely
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.interaction.MomentDetailViewModel
import com.torlavel.social.viewmodel.interaction.UiEvent
import app.social.model.UserProfile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * The view model is injected by Hilt unless a caller supplies one. SocialMainViewModel is used
 * only to gate the chat navigation.
 */
@Composable
fun MomentDetailScreen(
        navController: NavController,
        socialMainViewModel: SocialMainViewModel,
        viewModel: MomentDetailViewModel = hiltViewModel()
) {
    // Both flows are collected as Compose state, so any new emission recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsState()
    // While this is true, the delete dialog shows its loading state and refuses to be dismissed.
    val isActionLoading by viewModel.isActionLoading.collectAsState()
    // A null moment shows the unavailable text and also blocks both overlays below.
    val moment = uiState.moment
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // These flags use plain remember, not rememberSaveable, so a recreated activity starts with
    // both overlays closed.
    var showSettings by remember { mutableStateOf(false) }
    var showDeleteConfirmation by remember { mutableStateOf(false) }

    // Keyed on the view model, so one collector runs for each view model instance and is cancelled
    // when the screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.actionEffect.collect { event ->
            when (event) {
                is UiEvent.ShowToast -> InteractionUiHelper.showToastResId(event.messageRes, context)
                // Dismissed is treated as a successful delete: it shows the deleted toast, then
                // pops this screen with a debounced back navigation.
                UiEvent.Dismissed -> {
                    InteractionUiHelper.showToastResId(R.string.my_profile_moment_deleted_success_toast, context)
                    navController.popBackStackDebounced()
                }
            }
        }
    }

    // Confirming does not clear showDeleteConfirmation. The dialog stays up, showing loading,
    // until the user cancels or the Dismissed event pops the screen.
    if (showDeleteConfirmation && moment != null) {
        CustomConfirmationDialog(
                onDismissRequest = {
                    if (!isActionLoading) {
                        showDeleteConfirmation = false
                    }
                },
                title = stringResource(R.string.my_profile_moment_delete_dialog_title),
                confirmButtonText = stringResource(R.string.common_delete),
                cancelButtonText = stringResource(R.string.common_exit),
                onConfirm = { viewModel.performOwnMomentAction(OwnMomentActionCommand.Delete(moment.momentId)) },
                dismissOnClickOutside = false,
                isLoading = isActionLoading
        )
    }

    // The settings sheet is only for the owner's own moment, so a stale showSettings flag shows
    // nothing for another user's moment.
    if (showSettings && moment != null && uiState.isMine) {
        // Animates the sheet closed first and clears the flag on completion. invokeOnCompletion
        // also runs if the hide coroutine is cancelled, so the flag is cleared either way.
        val dismissSheet: () -> Unit = {
            coroutineScope.launch { sheetState.hide() }.invokeOnCompletion { showSettings = false }
        }
        // A swipe or scrim tap has already closed the sheet, so this path clears the flag directly
        // without animating.
        ModalBottomSheet(
                onDismissRequest = { showSettings = false },
                sheetState = sheetState,
                containerColor = AppColors.dialogBackground,
                dragHandle = null
        ) {
            // Every action calls dismissSheet before doing its own work, so the sheet is already
            // closing when navigation or a view model call starts.
            StatusSettingsSheet(
                    onDismiss = dismissSheet,
                    actions = listOf(
                            StatusAction(
                                    id = R.drawable.ic_common_edit,
                                    text = stringResource(R.string.common_edit),
                                    onClick = {
                                        dismissSheet()
                                        navController.navigate(
                                                UpdateStatusRoute(moment.momentId, UpdateStatusPlatform.MOMENT_DETAIL)
                                        )
                                    }
                            ),
                            StatusAction(
                                    id = R.drawable.ic_moment_to_top,
                                    text = if ((moment.topWeight ?: 0) > 0) {
                                        // topWeight is read as 0 when it is null, and any positive
                                        // value counts as pinned. For example, topWeight 3 shows
                                        // "cancel top" and sends TogglePin(id, true), while null
                                        // shows "to top" and sends TogglePin(id, false).
                                        stringResource(R.string.my_profile_moment_cancel_top)
                                    } else {
                                        stringResource(R.string.my_profile_moment_to_top)
                                    },
                                    onClick = {
                                        dismissSheet()
                                        viewModel.performOwnMomentAction(
                                                OwnMomentActionCommand.TogglePin(
                                                        moment.momentId,
                                                        (moment.topWeight ?: 0) > 0
                                                )
                                        )
                                    }
                            ),
                            StatusAction(
                                    id = if (moment.status == MomentStatus.Public.value) {
                                        // The icon and text show the state the moment would switch
                                        // to: a public moment offers the private icon, and
                                        // anything else offers the public one.
                                        R.drawable.ic_moment_private
                                    } else {
                                        R.drawable.ic_moment_public
                                    },
                                    text = if (moment.status == MomentStatus.Public.value) {
                                        stringResource(R.string.my_profile_moment_to_private)
                                    } else {
                                        stringResource(R.string.my_profile_moment_to_public)
                                    },
                                    onClick = {
                                        dismissSheet()
                                        viewModel.performOwnMomentAction(OwnMomentActionCommand.TogglePrivacy(moment.momentId))
                                    }
                            ),
                            StatusAction(
                                    id = R.drawable.ic_moment_delete,
                                    text = stringResource(R.string.common_delete),
                                    onClick = {
                                        dismissSheet()
                                        showDeleteConfirmation = true
                                    }
                            )
                    )
            )
        }
    }

    // The page description is set on the Scaffold root so the whole screen can be found by that
    // label.
    Scaffold(
            modifier = Modifier.requireDescription("page:moment-detail"),
            topBar = {
                CommonTitleBar(
                        navController = navController,
                        title = "",
                        titleContent = {
                            val author = uiState.author
                            MomentDetailAuthorTitle(author = author) {
                                // When the moment has not loaded, tapping the author does nothing,
                                // because the user id comes from the moment and not from the
                                // author.
                                moment?.let { navController.navigateSafely(UserProfileRoute(it.userId)) }
                            }
                        }
                )
            },
            containerColor = Color.Black
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.TopStart) {
            // The divider is drawn first in the Box, so it sits at the top edge and the content is
            // laid over it.
            HorizontalDivider(color = AppColors.outLine)
            if (moment == null) {
                // Shown whenever moment is null, which covers both a moment that has not loaded
                // yet and one that cannot be shown.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = stringResource(R.string.moment_unavailable), color = AppColors.textTertiary)
                }
            } else {
                // The list always holds one item. The top padding separates the card from the
                // divider.
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 12.dp)) {
                    // Keying by momentId makes Compose treat a different moment as a new item
                    // instead of reusing the old one's state.
                    item(key = moment.momentId) {
                        // The platform value is chosen from isMine, so the owner sees the card in
                        // its mine-profile form and others see it in its user-profile form.
                        MomentItemCard(
                                momentPlatform = if (uiState.isMine) MomentPlatform.MINE_PROFILE else MomentPlatform.USER_PROFILE,
                                navController = navController,
                                moment = moment,
                                isMine = uiState.isMine,
                                onMoreClick = { showSettings = true },
                                moreContentDescription = "Moment detail more button",
                                onLikeClick = { viewModel.setLiked(!moment.isLiked) },
                                onChatClick = {
                                    coroutineScope.launch {
                                        // resolveChatRoute suspends. Any failure except
                                        // cancellation becomes null, which shows the network-error
                                        // toast.
                                        val route = try {
                                            viewModel.resolveChatRoute()
                                        } catch (e: CancellationException) {
                                            // Cancellation is rethrown so that leaving the screen
                                            // stops the coroutine instead of being reported as a
                                            // network error.
                                            throw e
                                        } catch (e: Throwable) {
                                            null
                                        }
                                        if (route == null) {
                                            InteractionUiHelper.showToastResId(R.string.network_error, context)
                                        } else {
                                            val targetUserId = route.targetUserId
                                            // Only a route without an existing session goes through the chat check
                                            val chatUserId = targetUserId?.takeIf {
                                                route.sessionId.isNullOrBlank() && it.isNotBlank()
                                            }
                                            if (chatUserId != null) {
                                                // Navigation is passed as a callback, so the route
                                                // is only opened if tryNavigateToChat calls it.
                                                socialMainViewModel.tryNavigateToChat(
                                                        targetUserId = chatUserId
                                                ) {
                                                    navController.navigateSafely(route)
                                                }
                                            } else {
                                                navController.navigateSafely(route)
                                            }
                                        }
                                    }
                                },
                                likeContentDescription = "Moment detail like button",
                                chatContentDescription = "Moment detail chat button"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Title-bar content: a 24 dp round avatar next to the author's name, with the whole row acting as
 * one tap target that opens the profile.
 */
@Composable
fun MomentDetailAuthorTitle(author: UserProfile?, onClick: () -> Unit) {
    // A null or blank nickname is passed with the unknown-author string as the other candidate, so
    // the title is never left empty by a missing author.
    val name = firstNonBlankHandle(author?.nickName, stringResource(R.string.moment_detail_unknown_author))
    // mergeDescendants = false keeps the avatar and the name as separate accessibility nodes under
    // the row's own description. clickableWithoutDoubleClick guards against repeated taps.
    Row(
            modifier = Modifier
                    .semantics(mergeDescendants = false) { contentDescription = "Moment detail author" }
                    .clickableWithoutDoubleClick(onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
    ) {
        // While the image loads and when loading fails, the default avatar is shown, and the image
        // is cropped to fill the circle.
        AsyncImage(
                model = author?.avatarUrl,
                contentDescription = stringResource(R.string.moment_detail_author_avatar),
                modifier = Modifier.size(24.dp).clip(CircleShape),
                placeholder = painterResource(R.drawable.ic_default_user_avatar),
                error = painterResource(R.drawable.ic_default_user_avatar),
                contentScale = ContentScale.Crop
        )
        // An 8 dp gap separates the avatar from the name.
        Spacer(modifier = Modifier.width(8.dp))
        // The name is kept to one line and cut with an ellipsis, so a long nickname cannot push
        // the title bar taller.
        Text(
                text = name,
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
        )
    }
}
