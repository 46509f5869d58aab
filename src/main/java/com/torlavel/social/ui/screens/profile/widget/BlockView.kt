/*
 * Draws a full-size placeholder column. It has an optional header, an icon in a round badge, a
 * bold title, and one explanatory line picked by comparing blockType with
 * BlackType.BlackedByMe.value. Two weighted spacers share the free height, which sets how far down
 * the badge and text sit. The column keeps no state, so it redraws only from its parameters.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.model.BlackType
import com.torlavel.social.theme.AppColors

@Composable
fun BlockView(
    blockType: Int,
    topWeight: Float = 0.5f,
    header: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The header is placed before the first weighted spacer, so it stays pinned at the top and
        // the weights only share the height left below it.
        header?.invoke()

        // This spacer and the 1f spacer at the bottom split the free height in the ratio topWeight
        // to 1. With the default of 0.5, the top gets one third and the bottom two thirds, so the
        // content sits above centre. Compose requires weights greater than zero, so topWeight must
        // be positive.
        Spacer(modifier = Modifier.weight(topWeight))

        // Round translucent badge behind the block icon
        Box(
            modifier = Modifier
                .size(52.dp)
                .background(Color(0x1AFFFFFF), RoundedCornerShape(100)),
            contentAlignment = Alignment.Center
        ) {
            // The description is null because the title and message below carry the meaning, so
            // screen readers skip the icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_profile_block),
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        Text(
            text = stringResource(R.string.empty_content),
            color = AppColors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Any blockType other than BlackedByMe.value, including values that match no BlackType
        // entry, falls through to the second message.
        if (blockType == BlackType.BlackedByMe.value) {
            Text(
                text = stringResource(R.string.nothing_to_show_because_block),
                color = AppColors.textTertiary,
                fontSize = 14.sp
            )
        } else {
            Text(
                text = stringResource(R.string.nothing_to_show_because_blocked),
                color = AppColors.textTertiary,
                fontSize = 14.sp
            )
        }

        // Pairs with the topWeight spacer. Passing topWeight = 1f splits the free height equally
        // and centres the block vertically.
        Spacer(modifier = Modifier.weight(1f))
    }
}
