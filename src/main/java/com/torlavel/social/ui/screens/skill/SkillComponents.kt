/*
 * Two Compose top bars for the skill screens: one for viewing a skill and one for editing it. Both
 * sit below the status bar in a 52dp row, and a weighted spacer pushes the trailing control to the
 * far end. The view bar shows an edit pill only for the owner and always shows a close button. The
 * edit bar pairs cancel with a save button whose enabled state and content follow the saving and
 * changed flags.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import app.social.model.UserProfile

/**
 * View-mode bar. It reports taps through onEdit and onBack and holds no state except the
 * interaction source it remembers for the close button.
 */
@Composable
fun SkillDisplayTopBar(
    user: UserProfile,
    isMine: Boolean,
    onBack: () -> Unit,
    onEdit: () -> Unit
) {
    // 顶部栏
    Row(
        modifier = Modifier
            .statusBarsPadding()
            .padding(top = 10.dp)
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // For someone else's skill, both the edit pill and its leading spacer are left out, so the
        // row holds only the weighted spacer and the close button at the end.
        if (isMine) {
            // This adds to the row's 10dp horizontal padding, so the edit pill starts 20dp from
            // the left edge, the same inset the edit bar uses.
            Spacer(modifier = Modifier.width(10.dp))
            // 编辑按钮
            Button(
                onClick = onEdit,
                modifier = Modifier.height(32.dp),
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0x80181A1C),
                    contentColor = AppColors.textPrimary
                ),
                contentPadding = PaddingValues(horizontal = 12.dp),
            ) {
                // Color.Unspecified draws the drawable in its own colors instead of tinting it
                // with the button's content color; the close icon below does the same.
                Icon(
                    painter = painterResource(R.drawable.ic_edit),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = stringResource(R.string.skill_edit),
                    color = AppColors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
            }
        }

        // 填充组件
        Spacer(Modifier.weight(1f))

        // 关闭按钮
        val interactionSource = remember { MutableInteractionSource() }
        // The outer 52dp box receives the click, which gives a larger touch area than the 32dp
        // circle drawn inside it, and it passes its interaction source to the inner box.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clickableWithoutDoubleClickNoIndication(
                    interactionSource = interactionSource,
                    onClick = onBack,
                ),
            contentAlignment = Alignment.Center
        ) {
            // This box uses the same interaction source, so a press anywhere in the 52dp area
            // shows the ripple here, clipped to the circle. A radius of 16dp is half of 32dp, so
            // the ripple fills the circle exactly.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(0x80181A1C), CircleShape)
                    .indication(
                        interactionSource = interactionSource,
                        indication = ripple(
                            bounded = true,
                            radius = 16.dp,
                            color = Color.White.copy(0.3f)
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_common_close),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * Edit-mode bar. The caller owns isSaving and isChanged, and onSave can fire only while canSave is
 * true.
 */
@Composable
fun SkillEditTopBar(
    onCancel: () -> Unit,
    onSave: () -> Unit,
    isSaving: Boolean,
    isChanged: Boolean
) {
    // 顶部栏
    Row(
        modifier = Modifier
            .statusBarsPadding()
            .padding(top = 10.dp)
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        //取消按钮
        Button(
            onClick = onCancel,
            modifier = Modifier.height(32.dp),
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.placeHolderBackground,
                contentColor = AppColors.textPrimary,
                disabledContentColor = Color(0x33FFFFFF)
            ),
            contentPadding = PaddingValues(horizontal = 12.dp),
        ) {
            Text(
                text = stringResource(R.string.common_cancel),
                color = AppColors.textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp
            )
        }

        // 填充组件
        Spacer(Modifier.weight(1f))

        //保存按钮
        val canSave = !isSaving && isChanged
        // canSave example: isChanged=true and isSaving=false enables the button. isChanged=false
        // gives a disabled button with a dim 0x33 container. isSaving=true also disables it, but
        // the disabled container stays at 0.9 white, so during a save it looks active while
        // refusing repeat taps.
        Button(
            onClick = onSave,
            modifier = Modifier.height(32.dp),
            enabled = canSave,
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White.copy(0.9f),
                contentColor = AppColors.OnPrimary,
                disabledContainerColor = if (isSaving) Color.White.copy(0.9f) else Color(0x33FFFFFF),
                disabledContentColor = Color(0x33FFFFFF)
            ),
            contentPadding = PaddingValues(horizontal = 12.dp),
        ) {
            // The content swaps on isSaving alone. Any unsaved state shows the label, whether
            // enabled or not.
            when {
                isSaving -> {
                    // At 16dp the spinner fits inside the 32dp button height, and it uses the
                    // enabled content color so it stays visible against the white container.
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = AppColors.OnPrimary,
                        strokeWidth = 2.dp
                    )
                }

                else -> {
                    // No explicit color is set here, so the label takes the button's content
                    // color: OnPrimary when enabled, or the dim disabled color when there are no
                    // changes.
                    Text(
                        text = stringResource(R.string.common_save),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp
                    )
                }
            }
        }
    }
}
