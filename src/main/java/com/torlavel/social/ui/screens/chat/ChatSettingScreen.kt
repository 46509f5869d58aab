/*
 * Shows a chat settings page with a rounded card holding two rows: a switch that blocks or
 * unblocks the user, and a row that opens the report flow. Blocking, unblocking and report
 * arguments all come from ChatSettingViewModel, whose uiState drives the switch position, the
 * dialog title and the switch track colors. Turning the switch on first sets a local flag that
 * shows a confirmation dialog, and only its confirm button calls the view model. Turning it off
 * calls the view model at once.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.torlavel.social.R
import com.torlavel.social.theme.BubbleGray
import com.torlavel.social.theme.ChatCommonBackground
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.ConfirmDialogV2
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.navigation.UserReportOptionRoute
import com.torlavel.social.ui.screens.tarachat.CustomSwitch
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.popBackStackDebounced
import com.torlavel.social.viewmodel.chat.ChatSettingViewModel

import dimens.DimenUtils

/**
 * Full-screen settings page for chat.
 */
@Composable
fun ChatSettingScreen(
    navController: NavController,
    viewModel: ChatSettingViewModel = hiltViewModel()
) {
    // Any new emission from the view model's state flow recomposes the screen, so the switch and
    // the dialog title always match the latest isBlock, userProfile and colors.
    val uiState by viewModel.uiState.collectAsState()

    // Only this screen uses this flag. It is kept with plain remember, so it survives
    // recomposition but starts again as false if the composition is recreated.
    var showConfirmDialog by remember { mutableStateOf(false) }
    if (showConfirmDialog) {
        // If the profile has not loaded yet, the title is formatted with an empty name instead of
        // failing on null.
        val userProfile = uiState.userProfile
        // Both buttons clear the flag before doing anything else, so the dialog closes in either
        // case. Confirm then calls the same updateBlockStatus used for unblocking, so the screen
        // never passes a target state.
        ConfirmDialogV2(
            onDismissRequest = {
                showConfirmDialog = false
            },
            title = stringResource(R.string.block_user_dialog_title, userProfile?.nickName ?: ""),
            content = stringResource(R.string.block_user_dialog_content),
            confirmText = stringResource(R.string.block_btn_text),
            cancelText = stringResource(R.string.common_cancel),
            onConfirm = {
                showConfirmDialog = false
                viewModel.updateBlockStatus()
            },
            cancelable = false
        )
    }

    // The title bar and the scaffold share ChatCommonBackground, so the bar blends into the page.
    // Back navigation is debounced, which stops repeated taps from popping more than one screen.
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController,
                title = stringResource(R.string.chat_config_title),
                onBackClick = {
                    navController.popBackStackDebounced()
                },
                containerColor = ChatCommonBackground
            )
        },
        containerColor = ChatCommonBackground
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(start = 16.dp, top = 4.dp, end = 16.dp)
                .fillMaxWidth()
                .height(110.dp)
                .background(Color(0x0AFFFFFF), RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each row is 54dp high. The two rows plus the divider fit inside the card's fixed
            // 110dp height, so adding a row means raising that height too.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.add_black_list),
                    color = textPrimary,
                    fontSize = 16.sp,
                    lineHeight = 24.sp
                )
                // The weighted spacer takes all leftover width, which pushes the switch to the end
                // of the row.
                Spacer(modifier = Modifier.weight(1f))
                // The three unnamed colors after checkedTrackBrush are passed by position, so
                // their order must match CustomSwitch's parameters. The checked track gradient
                // runs diagonally from the origin to a point 16dp across and 16dp down, converted
                // to pixels.
                CustomSwitch(
                    checked = uiState.isBlock,
                    onCheckedChange = {
                        // Unblocking applies at once; blocking asks for confirmation first
                        if (uiState.isBlock) {
                            // isBlock is read when the tap happens, so the branch follows the
                            // state that is shown at that moment.
                            viewModel.updateBlockStatus()
                        } else {
                            // Setting this flag is all that happens here; the block is applied
                            // only if the user confirms in the dialog above.
                            showConfirmDialog = true
                        }
                    },
                    modifier = Modifier
                        .semantics {
                            // Gives the custom switch a fixed accessibility label, since it has no
                            // visible text of its own.
                            contentDescription = "Chat setting block switch"
                        },
                    checkedTrackBrush = Brush.linearGradient(
                        colors = resolveColors(uiState.colors),
                        start = Offset.Zero,
                        end = Offset(
                            DimenUtils.dpToPx(16f).toFloat(),
                            DimenUtils.dpToPx(16f).toFloat()
                        )
                    ),
                    Color(0xFF464646),
                    Color.White,
                    Color(0xFFA6A6A6),
                    width = 42.dp,
                    height = 24.dp,
                    thumbSize = 18.dp
                )
            }

            // The divider is inset 16dp, slightly more than the rows' 12dp padding.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = BubbleGray
            )

            // Remembered so the same interaction source is reused across recompositions. With no
            // indication, tapping the row shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // The whole row is the tap target. The click goes through the double-click guard,
            // while the back icon uses popBackStackDebounced.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .padding(horizontal = 12.dp)
                    .clickableWithoutDoubleClickNoIndication(
                        interactionSource = interactionSource,
                        onClick = {
                            navController.navigate(
                                UserReportOptionRoute(
                                    viewModel.reportScene,
                                    viewModel.useId
                                )
                            )
                        }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Label for the report row; it sits at the start while the arrow is pushed to the
                // end.
                Text(
                    text = stringResource(R.string.report),
                    color = textPrimary,
                    fontSize = 16.sp,
                    lineHeight = 24.sp
                )
                Spacer(modifier = Modifier.weight(1f))
                // The arrow is only decoration, so its null description keeps screen readers on
                // the row's text label.
                Icon(
                    painter = painterResource(R.drawable.ic_colunm_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
        }
    }
}
