/*
 * Draws a compact pill over a cropped shade image that shows the TaraNet ability as selected, with
 * a label, a flag image and a close button. The only action passed out is onTaraAbilityCloseClick,
 * which fires when the 30dp close box is tapped.
 */
package com.torlavel.social.ui.screens.tarachat.ability

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

@Composable
fun TaraNetWidget(
    onTaraAbilityCloseClick : () -> Unit
){
    // Each clickable layer remembers its own interaction source, so the source survives
    // recomposition and isn't shared between the three layers.
    val interactionSource = remember { MutableInteractionSource() }

    Box(modifier = Modifier
        .padding(top = 8.dp)
        .height(32.dp)
        .semantics(mergeDescendants = false) {
            // Because mergeDescendants is false, the children keep their own semantics nodes, so
            // the close button can still be announced and focused on its own.
            contentDescription = "Chat TaraNet ability selected"
        }
        .clickableWithoutDoubleClickNoIndication(interactionSource = interactionSource, onClick = {})
        .paint(
            painterResource(id = R.drawable.ic_tara_net_shade),
            contentScale = ContentScale.Crop
        ),
        contentAlignment = Alignment.Center) {

        val interactionSource2 = remember { MutableInteractionSource() }

        // The pill sizes to its content, and the clip comes before the border and background, so
        // the half-transparent black fill stays inside the 16dp corners. With a height of 32dp,
        // those corners form full half-circle ends.
        Row(modifier = Modifier
            .wrapContentWidth()
            .height(32.dp).clip(RoundedCornerShape(16.dp))
            .border(
                width = 1.dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF33D0FF),
                        Color(0xFFA770FF),
                        Color(0xFFE652E1),
                        Color(0xFFFF4E73),
                        Color(0xFFFF8F00),
                    ),
                ),
                shape  = RoundedCornerShape(16.dp)
            )
            .background(Color.Black.copy(alpha = 0.5f))
            .clickableWithoutDoubleClickNoIndication(interactionSource = interactionSource2, onClick = {})
            .padding(start = 12.dp, end = 2.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.tara_ability_net_connect), color = AppColors.bubbleWhite, fontSize = 14.sp)
            Spacer(modifier = Modifier.width(4.dp))
            // The flag image has a null description, so screen readers skip it as decoration.
            Image(painterResource(id = R.drawable.ic_tara_net_flag), contentDescription = null)

            Spacer(modifier = Modifier.width(8.dp))

            // The divider gets an 8dp height and a white fill at roughly 50% alpha, so it reads as
            // a short tick between the label and the close control.
            VerticalDivider(
                Modifier
                    .width(1.dp)
                    .height(8.dp)
                    .background(Color(0x80FFFFFF))
            )

            val interactionSource3 = remember { MutableInteractionSource() }

            // The 30dp box gives the 12dp icon a larger touch target. Its semantics mark the box
            // as a button with its own description.
            Box(modifier = Modifier
                .size(30.dp)
                .semantics(mergeDescendants = false) {
                    contentDescription = "Close current chat ability button"
                    role = Role.Button
                }
                .clickableWithoutDoubleClickNoIndication(interactionSource = interactionSource3, onClick = { onTaraAbilityCloseClick() }), contentAlignment = Alignment.Center){
                // The icon has a null description because the enclosing box already describes the
                // button.
                Icon(painter = painterResource(id = R.drawable.ic_common_close), contentDescription = null, modifier = Modifier.size(12.dp))
            }
        }
    }
}
