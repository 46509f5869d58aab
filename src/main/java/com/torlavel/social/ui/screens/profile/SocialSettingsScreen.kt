/*
 * Builds the screen where the user edits Tara's social settings: an avatar row and two free-text
 * prompts, all read from SocialSettingsViewModel's uiState and changed only by sending
 * ProfileEvent2 events. The title bar's back arrow and the system back button both go through
 * onBackRequest, which asks before leaving when uiState.hasChanges is true. Every exit goes
 * through the IME-settled dispatcher, so focus is cleared and the keyboard hidden before
 * navigation. A LaunchedEffect watches the save result and the error flag and answers each with
 * ResetDemand. SelectAvatarRow is stateless and picks which avatar image to draw from the URLs and
 * color it is given.
 */
package com.torlavel.social.ui.screens.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.ime.rememberImeSettledActionDispatcher
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonInputField
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.navigation.SelectTaraAvatarRoute
import com.torlavel.social.utils.navigateBackSafely
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.profile.ProfileEvent2
import com.torlavel.social.viewmodel.profile.SocialSettingsViewModel
import app.social.model.AgentColor

/**
 * Recomposes whenever the view model's uiState emits; the local functions below read uiState
 * through the delegate, so they see the latest value at the moment they are called, not the value
 * from their own composition.
 */
@Composable
fun SocialSettingsScreen(
    navController: NavController,
    viewModel: SocialSettingsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // Held with remember, not rememberSaveable, so an open discard dialog is not restored after
    // activity recreation.
    var showUnsavedDialog by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Each dispatched action first runs the onDismissInput below, which force-clears focus and hides
    // the keyboard. Navigation waits for the IME to settle, so the previous screen does not open
    // with the keyboard still animating away.
    val dispatchAfterImeHidden = rememberImeSettledActionDispatcher(
        onDismissInput = {
            focusManager.clearFocus(force = true)
            keyboardController?.hide()
        }
    )

    // Shared exit for the discard dialog's confirm and for a back press with no changes;
    // navigateBackSafely runs only after the dispatcher has dismissed the keyboard.
    fun leavePageAfterImeHidden() {
        dispatchAfterImeHidden {
            navController.navigateBackSafely()
        }
    }

    // Single decision point for both back sources: with hasChanges true it only opens the dialog
    // and stays; with false it leaves at once.
    fun onBackRequest() {
        if (uiState.hasChanges) {
            showUnsavedDialog = true
        } else {
            leavePageAfterImeHidden()
        }
    }

    // Enabled only while there are changes; otherwise system back is not intercepted here and
    // falls through to the default navigation handling, bypassing the IME dispatch.
    BackHandler(enabled = uiState.hasChanges) {
        onBackRequest()
    }

    // Dismissing keeps the user on the page with edits intact; confirming closes the dialog first,
    // then leaves without sending any save event.
    if (showUnsavedDialog) {
        CustomConfirmationDialog(
            onDismissRequest = { showUnsavedDialog = false },
            onConfirm = {
                showUnsavedDialog = false
                leavePageAfterImeHidden()
            },
            title = "信息暂未保存，是否直接退出？",
            cancelButtonText = "继续编辑",
            confirmButtonText = "放弃"
        )
    }

    // Restarts whenever either key changes. On success, ResetDemand and popBackStack run together
    // inside the dispatched action, so saveSuccess stays true until the keyboard is gone. An error
    // is reset immediately and the user stays on the page; if both flags are set, both branches
    // run.
    LaunchedEffect(uiState.saveSuccess, uiState.errorMessage) {
        if (uiState.saveSuccess) {
            dispatchAfterImeHidden {
                viewModel.onEvent(ProfileEvent2.ResetDemand)
                navController.popBackStack()
            }
        }
        if (uiState.errorMessage != null) {
            viewModel.onEvent(ProfileEvent2.ResetDemand)
        }
    }

    // The save button sits in the bottom bar with imePadding, so it rides above the keyboard while
    // a field is focused.
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = "Tara的社交设置",
                onBackClick = { onBackRequest() }
            )
        },
        bottomBar = {
            TaraLargeButton(
                text = stringResource(R.string.common_save),
                enabled = !uiState.isLoading && uiState.hasChanges,
                isLoading = uiState.isSaving,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                onClick = {
                    if (!uiState.isSaving) {
                        // Enabled needs both !isLoading and hasChanges, and the isSaving check
                        // drops taps made while a save is already running; the save request itself
                        // is sent as RefreshProfile.
                        viewModel.onEvent(ProfileEvent2.RefreshProfile)
                    }
                }
            )
        },
        containerColor = Color.Black
    ) { innerPadding ->
        if (uiState.isLoading) {
            // While loading, the whole body is replaced by a centered spinner; innerPadding is not
            // applied, so it centers on the full content area.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CommonLoading()
            }
        } else {
            // Padded by innerPadding so it sits just under the title bar; it is drawn only when
            // content is shown.
            HorizontalDivider(modifier = Modifier.padding(innerPadding), color = AppColors.outLine)
            // A tap on any empty part of the page clears focus, which hides the keyboard; taps on
            // the input fields are handled by the fields themselves.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        detectTapGestures {
                            focusManager.clearFocus()
                        }
                    }
            ) {
                // innerPadding is applied outside verticalScroll so content scrolls only between
                // the bars, while the 16dp padding is inside it and scrolls with the content.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Opens avatar selection directly with navigate, not through the IME
                    // dispatcher, so this screen stays on the back stack under the picker.
                    SelectAvatarRow(
                        avatarUrl = uiState.composeAvatarUrl,
                        oriAvatarUrl = uiState.currentAvatarUrl,
                        color = uiState.currentColor,
                        onClick = {
                            navController.navigate(SelectTaraAvatarRoute)
                        }
                    )

                    Spacer(modifier = Modifier.height(24.dp))
                    Text(
                        text = "你希望 Tara 帮你多了解对方的哪些信息？",
                        modifier = Modifier.padding(start = 16.dp),
                        color = AppColors.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Normal
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The field shows only what the view model holds; every keystroke is sent as
                    // DemandPromptChanged and comes back through uiState. The 104dp minimum height
                    // leaves room for the three-line placeholder.
                    CommonInputField(
                        value = uiState.demandPrompt,
                        onValueChange = { viewModel.onEvent(ProfileEvent2.DemandPromptChanged(it)) },
                        placeholder = "1. 多介绍下对方的兴趣爱好\n2. 让ta说说对方最近的生活状态\n3. 可以问问对方觉得我是一个什么样的人",
                        charLimit = 1000,
                        modifier = Modifier.defaultMinSize(minHeight = 104.dp),
                        focus = false
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Text(
                        text = "你还希望 Tara 在帮你聊的时候做些什么？",
                        modifier = Modifier.padding(start = 16.dp),
                        color = AppColors.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Normal
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Same round trip as the field above, with the same 1000-character limit but
                    // no minimum height.
                    CommonInputField(
                        value = uiState.answerPrompt,
                        onValueChange = { viewModel.onEvent(ProfileEvent2.AnswerPromptChanged(it)) },
                        placeholder = "多在对方面前夸夸我",
                        charLimit = 1000,
                        focus = false
                    )
                }
            }
        }
    }

}

/**
 * Stateless row: the caller supplies both avatar URLs, the color and the click handler.
 */
@Composable
fun SelectAvatarRow(
    avatarUrl: String,
    oriAvatarUrl: String,
    color: AgentColor?,
    onClick: () -> Unit
) {
    // clip comes before background so the fill is rounded, and the click handler comes before
    // padding so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(color = AppColors.dialogBackground)
            .clickableWithoutDoubleClick(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = "选择 Tara 的头像",
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
        // Takes all remaining width, pushing the avatar and arrow to the row's end.
        Spacer(modifier = Modifier.weight(1f))

        // The original avatar wins only when its URL is non-empty and a color exists; it is then
        // drawn over a gradient from resolveColors. For example, oriAvatarUrl "" with a non-null
        // color falls to the else branch and shows avatarUrl on no background.
        if (oriAvatarUrl.isNotEmpty() && color != null) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            resolveColors(
                                color.avatarColor,
                                color.alpha
                            )
                        )
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Fills the 32dp box, and the box's CircleShape clip crops it to a circle over the
                // gradient.
                Image(
                    painter = rememberAsyncImagePainter(oriAvatarUrl),
                    contentDescription = "Tara Avatar",
                    modifier = Modifier.fillMaxSize()
                )
            }
        } else {
            // Here the clip sits on the image itself, since there is no background box.
            Image(
                painter = rememberAsyncImagePainter(avatarUrl),
                contentDescription = "Selected Tara Avatar",
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
            )
        }

        // Tint Unspecified keeps the drawable's own colors; the null description marks the arrow
        // as decorative, because the row's text already names the action.
        Icon(
            painter = painterResource(id = R.drawable.ic_colunm_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp)
                .size(16.dp),
            tint = Color.Unspecified
        )
    }
}
