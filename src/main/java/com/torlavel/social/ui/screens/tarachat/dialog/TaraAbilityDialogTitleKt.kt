/*
 * Renders a dialog header row with the title at the start and a round close button at the far end,
 * and passes taps on that button to the caller's onDismiss.
 */
package com.torlavel.social.ui.screens.tarachat.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClick

@Composable
fun TaraAbilityDialogTitle(
    title: String? = "",
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null title falls back to empty text.
        Text(title ?: "", color = AppColors.bubbleWhite, fontSize = 18.sp)
        // Taking all leftover width with weight 1f pushes the button to the end edge; with
        // Arrangement.Start alone it would sit right after the title.
        Spacer(Modifier.weight(1f))
        // A 16dp corner radius on a 32dp box is half its side, so both the clip and the border
        // draw a circle.
        Box(modifier = Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, Color(0xFF323436), RoundedCornerShape(16.dp))
            .clickableWithoutDoubleClick {
                onDismiss()
            },
            contentAlignment = Alignment.Center) {
            // A null contentDescription leaves the icon without a spoken label for accessibility
            // services.
            androidx.compose.material3.Icon(painter = painterResource(R.drawable.ic_common_close),
                contentDescription = null, modifier = Modifier.size(16.dp)
            )
        }
    }

}
