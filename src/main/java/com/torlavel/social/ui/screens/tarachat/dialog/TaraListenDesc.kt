/*
 * Renders the card that describes Tara's listening ability. The card has a title row with a
 * dismiss action, then an inner panel holding a gradient icon, a subtitle and an on/off switch, a
 * description indented under the subtitle, a divider and a tappable entry for observations. The
 * switch is driven entirely by isTaraListenOpened and only reports taps through onSwitchClick, so
 * the caller must update that flag for the switch to move. The same taraColorList colours both the
 * icon and the switch's checked track. An unread marker appears in the entry only when
 * taraObservationUnreadCount is positive.
 */
package com.torlavel.social.ui.screens.tarachat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.screens.tarachat.CustomSwitch
import com.torlavel.social.ui.screens.tarachat.ability.TaraGradientIcon
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import dimens.DimenUtils

/**
 * Tara 倾听详细介绍弹窗
 */
@Composable
fun TaraListenDesc(
    title: String = "",
    taraColorList: List<String>,
    isTaraListenOpened: Boolean,
    taraObservationUnreadCount: Int,
    onObservationClick: () -> Unit,
    onSwitchClick: (Boolean) -> Unit,
    onDismiss: () -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .semantics { contentDescription = "Tara observation dialog" }
            .background(
                color = Color(0xFF181818),
                shape = RoundedCornerShape(20.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // The title row receives onDismiss, so closing the card is handled there rather than here;
        // title defaults to an empty string when the caller omits it.
        TaraAbilityDialogTitle(title = title, onDismiss = onDismiss)
        Spacer(modifier = Modifier.height(14.dp))

        // Modifier order matters here: the first padding sits outside the background and leaves a
        // 16dp side and 20dp bottom margin of the outer dark colour. The second padding(16.dp)
        // comes after the background and insets the content inside the lighter panel. Swapping
        // them would move the panel edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, end = 16.dp, bottom = 20.dp)
                .background(
                    color = Color(0xFF252525),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(), verticalAlignment = Alignment.CenterVertically
            ) {
                TaraGradientIcon(Modifier.size(20.dp), taraColorList)
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = stringResource(R.string.tara_ability_listen_dialog_subtitle),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                )
                // The weighted spacer absorbs all leftover width, which pushes the switch to the
                // panel's right edge whatever the subtitle length.
                Spacer(modifier = Modifier.weight(1f))
                // The switch is controlled: it shows isTaraListenOpened and forwards the requested
                // value unchanged. The track gradient ends at DimenUtils.scaled(16f) on both axes,
                // so it runs diagonally from the top-left corner. With linearGradient's default
                // clamp tile mode, the rest of the 35dp track keeps the last colour.
                CustomSwitch(
                    isTaraListenOpened,
                    { onSwitchClick(it) },
                    checkedTrackBrush = Brush.linearGradient(
                        colors = resolveColors(taraColorList),
                        start = Offset.Zero,
                        end = Offset(DimenUtils.scaled(16f), DimenUtils.scaled(16F))
                    ),
                    uncheckedTrackColor = Color(0xFF464646),
                    checkedThumbColor = Color.White,
                    uncheckedThumbColor = Color(0xFFA6A6A6),
                    width = 35.dp,
                    height = 19.dp,
                    thumbSize = 14.dp
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(), verticalAlignment = Alignment.CenterVertically
            ) {
                // 32dp equals the 20dp icon plus the 12dp gap in the row above, so the description
                // lines up with the start of the subtitle text.
                Spacer(modifier = Modifier.width(32.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.tara_ability_listen_dialog_desc),
                        color = AppColors.textSecondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight(400),
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The divider colour is white at alpha 0x0D (about 5%), giving a faint line against
            // the 0xFF252525 panel.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp),
                color = Color(0x0DFFFFFF),
            )

            Spacer(modifier = Modifier.height(4.dp))

            // remember keeps one interaction source across recompositions, so the click modifier
            // is not handed a new source each time the card redraws.
            val interactionSource = remember { MutableInteractionSource() }
            // The whole row is the tap target. The semantics block marks it as a button for
            // accessibility services because the custom click modifier draws no indication.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        contentDescription = "View Tara observations entry"
                        role = Role.Button
                    }
                    .clickableWithoutDoubleClickNoIndication(
                        interactionSource = interactionSource,
                        onClick = onObservationClick
                    ),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) lets the label take all remaining width, which keeps the unread
                // marker and arrow pinned to the right end of the row.
                Text(
                    text = stringResource(R.string.tara_ability_listen_dialog_check_observations),
                    modifier = Modifier
                        .weight(1f),
                    color = Color(0xCCFFFFFF),
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFonts.puhuiFont,
                    lineHeight = 18.sp,
                )
                // A count of zero or below hides both the red dot and the label. The count itself
                // is never displayed, so a count of 1 and a count of 30 render the same.
                if (taraObservationUnreadCount > 0) {
                    Box(
                        modifier = Modifier
                            .size(4.dp)
                            .background(AppColors.errorColor, CircleShape)
                    )
                    Spacer(modifier = Modifier.width(4.dp))

                    Text(
                        text = stringResource(R.string.tara_ability_listen_dialog_new_observation),
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.puhuiFont
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // The arrow is decorative, so its contentDescription is null; the row's own
                // semantics already describe the entry.
                Icon(
                    painter = painterResource(R.drawable.ic_skill_card_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = Color.White
                )
            }
        }
    }

}
