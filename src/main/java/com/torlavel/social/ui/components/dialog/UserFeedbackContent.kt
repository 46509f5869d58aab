/*
 * Draws a feedback sheet with two actions, a hide or not-interested action and a report action.
 * UserFeedbackContent picks one of two layouts from useHideStyle. In both layouts each action runs
 * the caller's callback first and onDismiss after it. The hide style hands its labels, modifiers
 * and wrapped callbacks to TaraNetStatusSettingsActions, which builds two
 * TaraNetStatusSettingsActionButton items. The default style uses CommonDialogButton instead. Each
 * composable emits a Spacer and a Row as siblings, so the caller's parent layout decides how they
 * stack.
 */
package com.torlavel.social.ui.components.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Every click handler built here calls the action callback before onDismiss. Swapping that order
 * would dismiss the sheet before the action's callback runs.
 */
@Composable
fun UserFeedbackContent(
    onDismiss: () -> Unit,
    onNotInterestClick: () -> Unit,
    onReportClick: () -> Unit,
    useHideStyle: Boolean = false,
) {
    // Accessibility descriptions are only attached in the hide style
    val taraNetSheetModifier = if (useHideStyle) {
        Modifier.semantics {
            contentDescription = "TaraNet moment status settings sheet"
        }
    } else {
        // A bare Modifier adds nothing. In the default style the .then(...) and modifier arguments
        // below therefore change neither layout nor semantics.
        Modifier
    }
    val hideActionModifier = if (useHideStyle) {
        Modifier.semantics {
            contentDescription = "TaraNet moment hide updates action"
        }
    } else {
        Modifier
    }
    val reportActionModifier = if (useHideStyle) {
        Modifier.semantics {
            contentDescription = "TaraNet moment report action"
        }
    } else {
        Modifier
    }

    // Label strings are resolved here and passed down as plain Strings, because
    // TaraNetStatusSettingsActions takes text rather than resource ids.
    if (useHideStyle) {
        val hideUpdatesLabel = stringResource(R.string.user_feedback_dialog_hide_ta)
        val reportLabel = stringResource(R.string.user_feedback_dialog_report)
        TaraNetStatusSettingsActions(
            modifier = taraNetSheetModifier,
            hideActionModifier = hideActionModifier,
            reportActionModifier = reportActionModifier,
            hideTitle = hideUpdatesLabel,
            reportTitle = reportLabel,
            onHideClick = {
                onNotInterestClick()
                onDismiss()
            },
            onReportClick = {
                onReportClick()
                onDismiss()
            },
        )
        // Returning early keeps the default layout below from also being emitted under the
        // hide-style actions.
        return
    }

    val notInterestText = stringResource(R.string.user_feedback_dialog_not_interest)

    // The 4dp top gap belongs to the default style only; the hide style adds its own 20dp spacers.
    Spacer(modifier = Modifier.height(4.dp))

    // Only useHideStyle == false reaches this point, so all three semantics modifiers are empty.
    // The buttons are centered with no spacing added between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(taraNetSheetModifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CommonDialogButton(
            iconRes = R.drawable.ic_feedback_not_interest,
            title = notInterestText,
            modifier = hideActionModifier,
            onClick = {
                onNotInterestClick()
                onDismiss()
            },
        )

        CommonDialogButton(
            iconRes = R.drawable.ic_feedback_report,
            title = stringResource(R.string.user_feedback_dialog_report),
            modifier = reportActionModifier,
            onClick = {
                onReportClick()
                onDismiss()
            },
        )
    }
}

/**
 * Lays out two fixed-width buttons as a centered group with 20dp of padding above and below. The
 * caller must supply both modifiers and callbacks, since none have defaults.
 */
@Composable
fun TaraNetStatusSettingsActions(
    modifier: Modifier,
    hideActionModifier: Modifier,
    reportActionModifier: Modifier,
    hideTitle: String,
    reportTitle: String,
    onHideClick: () -> Unit,
    onReportClick: () -> Unit,
) {
    Spacer(modifier = Modifier.height(20.dp))
    // spacedBy centers the whole group. With two 96dp buttons and a 44dp gap, a 236dp block sits
    // in the middle of the full-width row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(44.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TaraNetStatusSettingsActionButton(
            iconRes = R.drawable.ic_taranet_feedback_hide,
            title = hideTitle,
            modifier = hideActionModifier,
            onClick = onHideClick,
        )
        TaraNetStatusSettingsActionButton(
            iconRes = R.drawable.ic_feedback_report,
            title = reportTitle,
            modifier = reportActionModifier,
            onClick = onReportClick,
        )
    }
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * One tappable column holds a 52dp circular icon over a label. The click area covers the whole
 * 96dp column, but the ripple stays inside the circle.
 */
@Composable
fun TaraNetStatusSettingsActionButton(
    @DrawableRes iconRes: Int,
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The same source feeds the column's click handling and the circle's indication. Presses
    // anywhere in the column therefore show as a ripple on the circle.
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier comes first, so semantics passed in sit on the same node as the click
    // handling.
    Column(
        modifier = modifier
            .width(96.dp)
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = interactionSource,
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 26dp ripple radius is half of the 52dp circle, so the ripple fills the clipped circle
        // exactly.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(Color(0xFF2C2C2C))
                .indication(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true, radius = 26.dp, color = Color.White.copy(alpha = 0.3f)),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no content description, so the title text or the caller's semantics
            // carry its meaning.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The title has no width limit of its own, so a long label wraps within the 96dp column.
        Text(
            text = title,
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp,
        )
    }
}
