/*
 * Shows an app-update prompt as a modal dialog built from an AppUpdateInfo: a centered title,
 * optional content and secondary text, then a row of buttons. The cancelable flag controls
 * dismissal by back press or outside tap. The buttons report through onDismissRequest and
 * onConfirm, and the update type decides whether a cancel button appears.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.torlavel.app_api.entity.AppUpdateInfo
import com.torlavel.app_api.entity.AppUpdateType
import com.torlavel.social.R
import com.torlavel.social.theme.OnSecondary
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.theme.textTertiary
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.TaraMiddleButton

/**
 * The dialog stays on screen while it is composed, so callers must stop composing it when
 * onDismissRequest or onConfirm fires.
 */
@Composable
fun AppUpdateDialog(
    onDismissRequest: () -> Unit,
    appUpdateInfo: AppUpdateInfo,
    onConfirm: () -> Unit,
    cancelable: Boolean = true
) {
    // With cancelable false, back presses and outside taps do not call onDismissRequest. Turning
    // off the platform default width lets the Surface span the window, less its 16dp padding on
    // each side.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = cancelable,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            color = OnSecondary
        ) {
            // CenterHorizontally centers the title and any child narrower than the column.
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(16.dp))
                // 标题
                Text(
                    text = appUpdateInfo.title,
                    color = textPrimary,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp,
                    fontSize = 20.sp
                )

                // 更新内容
                appUpdateInfo.content?.let {
                    // Each optional block brings its own 12dp spacer, so a null content or
                    // secondaryContent leaves no gap.
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = it,
                        color = Color.White.copy(alpha = .9f),
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        lineHeight = 24.sp,
                        fontSize = 17.sp,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                // 次要内容
                appUpdateInfo.secondaryContent?.let {
                    Spacer(modifier = Modifier.height(12.dp))
                    // This text has no fillMaxWidth, so the column centers it when it is shorter
                    // than the width, unlike the full-width content above.
                    Text(
                        text = it,
                        color = textTertiary,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        lineHeight = 24.sp,
                        fontSize = 14.sp
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))
                // 操作按钮
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ){
                    // Only an updateType equal to AppUpdateType.Optional.value gets a cancel
                    // button. Any other value shows confirm alone, and its weight then fills the
                    // row. Cancel calls onDismissRequest whatever cancelable is set to.
                    if (appUpdateInfo.updateType == AppUpdateType.Optional.value) {
                        TaraMiddleButton(modifier = Modifier.weight(1f), type = AppButtonType.SECONDARY, text = stringResource(id = R.string.common_cancel), onClick = onDismissRequest)
                    }
                    // When both buttons show, their equal weights split the width on either side
                    // of the 12dp gap.
                    TaraMiddleButton(modifier = Modifier.weight(1f), text = stringResource(id = R.string.app_update_confirm), onClick = onConfirm)
                }
            }
        }
    }
}
