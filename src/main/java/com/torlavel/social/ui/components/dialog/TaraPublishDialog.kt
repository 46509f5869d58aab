/*
 * Shows a bottom sheet with three rows: post a status, publish or edit a task, and cancel. Every
 * tap, and the sheet's own dismiss request, first animates the sheet closed and only then runs the
 * caller's callback. TaraPublishDialog owns the coroutine scope and this hide-then-callback
 * helper. TaraPublishSheetRow makes each row clickable and centred. TaraPublishTaskWidget fills
 * the middle row from the optional UserDemand and colour list.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.social.model.UserDemand
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.screens.profile.widget.getDemandTip
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.clickableItem
import kotlinx.coroutines.launch

/**
 * Emits a title Text, a Spacer and a subtitle Text with no layout of its own, so the calling
 * Column (TaraPublishSheetRow) stacks and centres them.
 */
@Composable
fun TaraPublishTaskWidget(
    userDemand: UserDemand?,
    taraUiColors: List<String>?
) {
    // Determine content based on userDemand
    val hasDemand = userDemand != null && userDemand.demand.isNotEmpty()

    // Text color: no demand → tertiary gray, has demand → first UI color with alpha
    val textColor = if (hasDemand) {
        // A null or empty colour list passes an empty string on, so the resulting colour is
        // whatever ColorHelper.parseColor yields for it.
        val primaryColorHex = taraUiColors?.firstOrNull() ?: ""
        // Whatever colour parseColor returns, its alpha is then fixed at 0.5.
        ColorHelper.parseColor(primaryColorHex, 0.7f, 0.8f).copy(alpha = 0.5f)
    } else {
        AppColors.textTertiary
    }

    // hasDemand only checks isNotEmpty, so a whitespace-only demand still picks the edit label and
    // tinted colour here. The subtitle below uses isNotBlank, so that same demand shows the
    // ellipsis.
    val tipText = if (hasDemand) {
        stringResource(R.string.tara_publish_dialog_edit_task)
    } else {
        stringResource(R.string.tara_publish_dialog_publish_task)
    }
    Text(
        text = tipText,
        style = TextStyle(
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White,
            textAlign = TextAlign.Center
        )
    )
    Spacer(modifier = Modifier.height(2.dp))
    val demandText = userDemand?.demand

    // Tip prefix followed by the demand text, or an ellipsis when there is none
    val tipPrefixText = buildAnnotatedString {
        // The prefix always comes from the same fixed arguments, whoever the demand belongs to.
        append(getDemandTip(isSelf = true, gender = 0))
        if (demandText != null && demandText.isNotBlank()) {
            append(' ')
            append(demandText)
        } else {
            append("...")
        }
    }

    // A long demand is cut to one line with an ellipsis. It is truncated within the full row width
    // less 12dp on each side.
    Text(
        text = tipPrefixText,
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth(),
        style = TextStyle(
            fontSize = 13.sp,
            color = textColor,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        ),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
fun TaraPublishDialog(
    sheetState: SheetState,
    scrimColor: Color = Color.Black.copy(alpha = 0.6f),
    userDemand: UserDemand? = null,
    taraUiColors: List<String>? = null,
    onDismissRequest: () -> Unit,
    onPostStatusClick: () -> Unit,
    onPublicTaskClick: () -> Unit
) {
    // The scope is tied to this composition. If the dialog leaves composition while hide() is
    // suspended, the coroutine is cancelled and the callback never runs.
    val scope = rememberCoroutineScope()
    val dismissWithSheetAnimation: (() -> Unit) -> Unit = { afterHidden ->
        scope.launch {
            // The visibility check lets the callback run at once when the sheet is already hidden,
            // for example after a swipe-down has closed it.
            if (sheetState.isVisible) {
                sheetState.hide()
            }
            // The callback runs only after hide() returns, so a caller that drops the dialog from
            // composition in its callback does not cut the closing animation short.
            afterHidden()
        }
    }

    // The container is transparent and there is no drag handle, so the only visible surface is the
    // Column's rounded background.
    ModalBottomSheet(
        onDismissRequest = { dismissWithSheetAnimation(onDismissRequest) },
        modifier = Modifier.semantics { contentDescription = "Publish sheet" },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = scrimColor,
        dragHandle = null
    ) {
        // navigationBarsPadding is applied before clip and background, so the strip behind the
        // navigation bar is left unpainted and the rounded background starts above it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(
                    AppColors.dialogBackground,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TaraPublishSheetRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .semantics { contentDescription = "Publish sheet post status option" },
                onClick = { dismissWithSheetAnimation(onPostStatusClick) }) {
                Text(
                    text = stringResource(R.string.tara_publish_dialog_post_status),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                )
            }
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0x08FFFFFF)
            )
            TaraPublishSheetRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(76.dp)
                    .semantics { contentDescription = "Publish sheet task option" },
                onClick = { dismissWithSheetAnimation(onPublicTaskClick) }) {
                // The middle row passes the demand and colours straight through. Its click always
                // goes to onPublicTaskClick, whether the label reads publish or edit.
                TaraPublishTaskWidget(
                    userDemand,
                    taraUiColors
                )
            }

            // Thin tinted gap between the options and the cancel row
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .background(Color(0x05FFFFFF))
            )

            // Cancel uses the same onDismissRequest as a scrim tap or back press, so the caller
            // cannot tell these apart.
            TaraPublishSheetRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(76.dp)
                    .semantics { contentDescription = "Publish sheet cancel button" },
                onClick = { dismissWithSheetAnimation(onDismissRequest) }) {
                Text(
                    text = stringResource(R.string.tara_publish_dialog_cancel),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

/**
 * The caller's modifier comes first and clickableItem is appended after it. The caller's size and
 * semantics therefore wrap the click handling.
 */
@Composable
fun TaraPublishSheetRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier.clickableItem(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) { content() }
}
