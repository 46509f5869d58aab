/*
 * Draws a settings sheet that has a title bar with a close button, and below it a grid of tappable
 * actions, each built from a StatusAction. The close button calls onDismiss. Each grid cell is an
 * ActionItem that shows the action's drawable and text and calls its onClick. The sheet keeps no
 * state of its own; the caller supplies the action list and decides what dismissing does.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Only the top corners are rounded (18 dp), so the surface reads as a panel rising from the bottom
 * edge. The 32 dp bottom padding leaves room under the grid.
 */
@Composable
fun StatusSettingsSheet(
    onDismiss: () -> Unit,
    actions: List<StatusAction>
) {
    Surface(
        shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
        color = AppColors.dialogBackground
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标题栏
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp)
                    .height(32.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Modifier.align(Center) overrides the box's TopStart alignment, so the title
                // stays centred across the full width while the close button sits at the end.
                Text(
                    text = stringResource(R.string.my_profile_moment_setting),
                    modifier = Modifier.align(Alignment.Center),
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )

                // 关闭按钮
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .background(Color(0xFF242424), RoundedCornerShape(13.dp))
                        .clip(RoundedCornerShape(13.dp))
                        .clickableWithoutDoubleClickNoIndication(onClick = onDismiss)
                        .align(Alignment.CenterEnd),
                    contentAlignment = Alignment.Center
                ) {
                    // The description is null, so accessibility services get no label for the
                    // close icon.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_bottom_dialog_gray_close),
                        contentDescription = null,
                        modifier = Modifier.size(10.dp)
                    )
                }
            }

            // Action items grid
            val columns = 4.coerceAtMost(actions.size)
            // The column count is the smaller of 4 and the number of actions. With 2 actions the
            // grid has 2 wide columns; with 6 actions it has 4 columns, giving a first row of 4
            // and a second row of 2.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxWidth()
            ) {
                // No key is given, so items are identified by their position in the list.
                items(actions) { action ->
                    ActionItem(
                        action = action
                    )
                }
            }
        }
    }
}

@Composable
fun ActionItem(
    action: StatusAction
) {
    // One source is remembered per item and passed to both the click modifier and the circle's
    // indication. That way, presses reported through it ripple only on the 52 dp circle, not on
    // the whole cell.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .clickableWithoutDoubleClickNoIndication(true, interactionSource, { action.onClick() }),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A 26 dp corner radius on a 52 dp box makes a full circle. The ripple radius also matches
        // 26 dp, so it fills exactly that circle.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Color(0xFF2C2C2C), RoundedCornerShape(26.dp))
                .indication(interactionSource, ripple(bounded = true, radius = 26.dp, color = Color.White.copy(0.3f))),
            contentAlignment = Alignment.Center
        ) {
            // action.id is used as a drawable resource id. Color.Unspecified keeps the drawable's
            // own colours instead of tinting it.
            Icon(
                painter = painterResource(id = action.id),
                contentDescription = action.text,
                modifier = Modifier.size(28.dp),
                tint = Color.Unspecified
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // The label is the same text used as the icon's content description.
        Text(
            text = action.text,
            color = AppColors.textSecondary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
