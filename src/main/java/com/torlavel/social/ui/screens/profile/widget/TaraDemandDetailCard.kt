/*
 * Lays out the demand card as one scrolling column: a header row with back, an optional share and
 * close, then a line naming whose Tara is asking, then the demand text, an optional description
 * and every attached image. The caller owns the scroll state and the expanded flag, and every
 * action comes in as a callback, so the card keeps no state of its own. The card resets the scroll
 * only when the flag turns on, so the caller has to flip the flag between reveals for each reveal
 * to start at the top.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.social.model.AgentConfig
import app.social.model.UserDemand
import app.social.model.UserProfile
import coil.compose.AsyncImage
import com.syrara.tara.R
import com.torlavel.social.ui.components.CommonTitleBackButton
import com.torlavel.social.ui.components.TaraAvatar
import com.torlavel.social.utils.clickableWithoutDoubleClick

/**
 * Space between the status bar and the top of the demand card. No value is given for it: it takes
 * the height of the top bar the card opens under (components' topBarHeight, 56dp).
 */
val TARA_DEMAND_CARD_MARGIN_TOP: Dp = 56.dp

/**
 * The demand card that a profile pulls down over its moment list: the Tara looking for help, the
 * demand, its description and images.
 *
 * [expanded] is the overlay's reset flag: while it is set the card sits out of sight, and its
 * content scrolls back to the top for the next reveal.
 */
@Composable
fun TaraDemandDetailCard(
    modifier: Modifier = Modifier,
    isOwner: Boolean,
    expanded: Boolean,
    user: UserProfile,
    agentConfig: AgentConfig?,
    userDemand: UserDemand,
    scrollState: ScrollState,
    onDismiss: () -> Unit,
    onShare: (() -> Unit)?,
    onBack: () -> Unit,
) {
    // Keyed on expanded, this effect runs again each time the flag changes. scrollTo suspends, so
    // it needs this coroutine. When the flag is clear, the scroll stays where it was.
    LaunchedEffect(expanded) {
        if (expanded) scrollState.scrollTo(0)
    }
    // Modifier order matters here. The top padding is outside the clip and background, so the gap
    // above stays unpainted. The clip rounds only the bottom corners. The scroll is inside the
    // background, so the dark card stays put while its content moves. The bottom padding is inside
    // the scroll, so it follows the last item.
    Column(
        modifier = modifier
            .padding(top = TARA_DEMAND_CARD_MARGIN_TOP)
            .fillMaxWidth()
            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
            .background(Color(0xFF1C1C1C))
            .verticalScroll(scrollState)
            .padding(bottom = 20.dp),
    ) {
        // The weighted spacer pushes share and close to the end while back stays at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CommonTitleBackButton(onClick = onBack)
            Spacer(Modifier.weight(1f))
            // The share icon appears only when a share action is supplied.
            if (onShare != null) {
                Image(
                    painter = painterResource(R.drawable.ic_conversation_share),
                    contentDescription = "Demand card share",
                    modifier = Modifier
                        .size(24.dp)
                        .clickableWithoutDoubleClick(onClick = onShare),
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_common_close),
                contentDescription = "Demand card close",
                modifier = Modifier
                    .size(24.dp)
                    .clickableWithoutDoubleClick(onClick = onDismiss),
            )
        }
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no agent config, the avatar gets an empty URL and null colour lists.
            TaraAvatar(
                radius = 16.dp,
                avatarUrl = agentConfig?.avatarUrl.orEmpty(),
                alpha = 1f,
                backgroundColors = agentConfig?.color?.uiColor,
                glowColors = agentConfig?.color?.uiColor,
                glowing = false,
            )
            Spacer(Modifier.width(8.dp))
            // The owner reads that Tara is helping them; anyone else sees a tip filled in with the
            // profile's nickname.
            Text(
                text = if (isOwner) {
                    stringResource(R.string.tara_is_helping_you)
                } else {
                    stringResource(R.string.user_tara_demand_tip, user.nickName)
                },
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            text = userDemand.demand,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )
        // A blank description is skipped together with its spacer, so no empty gap is left under
        // the demand.
        if (userDemand.desc.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = userDemand.desc,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 15.sp,
            )
        }
        // Images keep the order of the list, each with a 10dp gap above it.
        userDemand.images.forEach { image ->
            Spacer(Modifier.height(10.dp))
            AsyncImage(
                model = image.thumbUrl,
                contentDescription = image.explain,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .then(
                        if (image.width > 0 && image.height > 0) {
                            // The ratio comes from the stored size: 1080 by 720 gives 1.5, so a
                            // 300dp-wide image is 200dp tall. If either side is zero or negative,
                            // no ratio is set and the height is left to the loaded image.
                            Modifier.aspectRatio(image.width.toFloat() / image.height)
                        } else {
                            Modifier
                        }
                    ),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
