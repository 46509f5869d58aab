/*
 * Renders a title-change suggestion from an observation as a card that shows the current title
 * above the proposed one. TitleObservationCard takes the suggestion out of the observation and
 * passes the timestamp, reason, status and callbacks to ObservationCardShell. As the shell's
 * content, it supplies two TitleValue rows with a down arrow between them. TitleValue lays out a
 * small tag composable followed by the title text, and CurrentTitleTag and NewTitleTag are the two
 * tags it uses. The card rewraps the callbacks so that callers receive the observation's id
 * without capturing it themselves.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.social.model.TaraObservation
import com.torlavel.social.R
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.theme.bubbleWhite
import com.torlavel.social.utils.DateUtils

/**
 * Draws one labelled title line. The alpha fades only the title text, not the tag, so a dimmed row
 * still shows its tag at full strength.
 */
@Composable
fun TitleValue(
    value: String,
    alpha: Float = 1f,
    tag: @Composable () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        tag()
        Spacer(modifier = Modifier.width(8.dp))
        // Weight 1f gives the text whatever width is left after the tag and the 8dp gap, so a long
        // title wraps inside the row instead of pushing the tag aside.
        Text(
            modifier = Modifier.weight(1f),
            text = value,
            style = TextStyle(
                color = bubbleWhite.copy(alpha = alpha),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        )
    }
}

@Composable
fun TitleObservationCard(
    modifier: Modifier = Modifier,
    taraObservation: TaraObservation,
    agentAvatarUrl: String?,
    op: TaraObservationOp? = null,
    onAction: (TaraObservationOp, String) -> Unit,
    onEdit: (String) -> Unit,
    onAcceptedCardClick: () -> Unit
) {
    // Without a title suggestion there is nothing to compare, so the composable returns before
    // emitting anything and no card appears in the layout.
    val titleSuggestion = taraObservation.titleSuggestion ?: return

    ObservationCardShell(
        createTimeText = DateUtils.formatSecondsTimestamp(taraObservation.createTime),
        reason = titleSuggestion.reason,
        agentAvatarUrl = agentAvatarUrl,
        status = taraObservation.status,
        currentOp = op,
        allowEdit = true,
        onAction = { mOp -> onAction(mOp, taraObservation.observationId) },
        onEdit = { onEdit(taraObservation.observationId) },
        onAcceptedCardClick = onAcceptedCardClick,
        modifier = modifier
    ) {
        // The existing title is drawn at half opacity to mark it as the value being replaced. The
        // new title below keeps the default alpha of 1.
        TitleValue(
            value = titleSuggestion.oldTitle,
            alpha = 0.5f,
            tag = {
                CurrentTitleTag()
            }
        )
        Spacer(modifier = Modifier.height(8.dp))

        Icon(painter = painterResource(R.drawable.ic_common_arrow_down), contentDescription = null, tint = Color(0x80FFFFFF))
        Spacer(modifier = Modifier.height(8.dp))

        TitleValue(
            value = titleSuggestion.newTitle,
            tag = {
                NewTitleTag()
            }
        )
    }
}

/**
 * Pill-shaped green gradient label for the proposed title, 24dp wide by 18dp high.
 */
@Composable
private fun NewTitleTag() {
    Box(
        modifier = Modifier
            .width(24.dp)
            .height(18.dp)
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF9AFF9E),
                        Color(0xFF6DE657),
                        Color(0xFF40CD08),
                        Color(0xFF6DCC4E)
                    ),
                ),
                shape = CircleShape
            )
        ,
        contentAlignment = Alignment.Center,

    ) {

        // Turning off includeFontPadding drops the extra platform font padding, so the 10sp text
        // with its 14sp line height sits centred in the 18dp pill.
        Text(
            text = stringResource(R.string.os_observation_title_tag_new),
            style = TextStyle(
                fontSize = 10.sp,
                lineHeight = 14.sp,
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                ),
                fontWeight = FontWeight.SemiBold,
            ),
            color = Color(0xFF003F00),
        )
    }
}


/**
 * Translucent white pill for the existing title. At 36dp it is wider than the new-title tag, and
 * unlike NewTitleTag it is public.
 */
@Composable
fun CurrentTitleTag() {
    Box(
        modifier = Modifier
            .width(36.dp)
            .height(18.dp)
            .background(
                Color.White.copy(alpha = 0.08f),
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center,

    ) {
        // Size, line height and weight are given as Text parameters rather than in the style. Text
        // merges them with the style, so the typography matches NewTitleTag's.
        Text(
            text = stringResource(R.string.os_observation_title_tag_current),
            fontSize = 10.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.SemiBold,
            style = TextStyle(
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            ),
            color = Color.White.copy(alpha = 0.6f),
        )
    }
}
