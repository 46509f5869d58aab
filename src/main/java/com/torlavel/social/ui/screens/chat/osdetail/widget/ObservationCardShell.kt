/*
 * Draws one observation card: a fading divider with a time label, the agent avatar beside a reason
 * text with emphasized segments, then a dark rounded panel holding caller-supplied content above a
 * row of actions. ObservationCardShell composes the divider and the action row.
 * ObservationActionRow reads the status and the pending operation to choose between a static
 * accepted pill and the ignore, edit and confirm buttons. Accessibility text is attached through
 * observationSemantic, which adds no semantics when given null.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.model.SkillSuggestionOp
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.model.TaraObservationStatus
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Both side lines take weight 1f, so they split the leftover width equally and the time label
 * stays centered whatever its length.
 */
@Composable
fun ObservationTimeDivider(time: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The left line fades from transparent to 25% white toward the label; the right line uses
        // the reverse gradient, so both fade outward from the centre.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.White.copy(alpha = 0f),
                            Color.White.copy(alpha = 0.25f),
                        )
                    )
                )
        )
        Text(
            text = time,
            style = TextStyle(
                color = AppColors.textSecondary,
                fontSize = 12.sp,
            ),
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.25f),
                            Color.White.copy(alpha = 0f),
                        )
                    )
                )
        )
    }
}

/**
 * Status is compared with TaraObservationStatus values. semanticOperation is compared with
 * SkillSuggestionOp values only to pick accessibility descriptions, never to change behaviour.
 */
@Composable
fun ObservationActionRow(
    status: Int,
    currentOp: TaraObservationOp?,
    semanticOperation: Int?,
    allowEdit: Boolean,
    onAction: (TaraObservationOp) -> Unit,
    onEdit: () -> Unit,
) {
    // An accepted observation gets a bordered, non-interactive pill in place of the buttons, so
    // neither onAction nor onEdit can be reached from this row.
    if (status == TaraObservationStatus.Accepted.value) {
        // Only Create and Update map to a description; Delete, any other value and null give null,
        // so observationSemantic adds nothing.
        val acceptedContentDescription = when (semanticOperation) {
            SkillSuggestionOp.Create.value -> "Create observation suggestion accepted"
            SkillSuggestionOp.Update.value -> "Update observation suggestion accepted"
            else -> null
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .observationSemantic(acceptedContentDescription)
                .border(1.dp, Color(0x14FFFFFF), RoundedCornerShape(100)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.os_observation_skill_accepted),
                style = TextStyle(
                    color = Color(0x33FFFFFF),
                    fontSize = 14.sp,
                ),
            )
        }
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only a Delete suggestion gets a custom description on the ignore button.
            val ignoreContentDescription = if (semanticOperation == SkillSuggestionOp.Delete.value) {
                "Ignore delete observation suggestion"
            } else {
                null
            }
            // Every button is disabled while any operation is pending, but only the button
            // matching currentOp shows loading. For example, with currentOp = Confirm this button
            // is disabled without loading, while the OK button is disabled and loading.
            TaraExtraSmallButton(
                modifier = Modifier
                    .weight(1f)
                    .observationSemantic(ignoreContentDescription),
                type = AppButtonType.SECONDARY,
                text = stringResource(R.string.common_ignore),
                enabled = currentOp == null,
                isLoading = currentOp == TaraObservationOp.Ignore,
                onClick = { onAction(TaraObservationOp.Ignore) },
            )
            // The edit button is omitted when editing is not allowed or the observation is already
            // ignored. Since each button has weight 1f, the row then splits in halves instead of
            // thirds.
            if (allowEdit && status != TaraObservationStatus.Ignored.value) {
                val editContentDescription = if (semanticOperation == SkillSuggestionOp.Update.value) {
                    "Edit update observation suggestion"
                } else {
                    null
                }
                // Edit has no loading state and calls onEdit directly rather than going through
                // onAction, so it never sets currentOp by itself.
                TaraExtraSmallButton(
                    modifier = Modifier
                        .weight(1f)
                        .observationSemantic(editContentDescription),
                    type = AppButtonType.SECONDARY,
                    text = stringResource(R.string.common_edit),
                    enabled = currentOp == null,
                    onClick = onEdit,
                )
            }
            // Same mapping as the accepted pill: only Create and Update get a description.
            val confirmContentDescription = when (semanticOperation) {
                SkillSuggestionOp.Create.value -> "Confirm create observation suggestion"
                SkillSuggestionOp.Update.value -> "Confirm update observation suggestion"
                else -> null
            }
            // No type is passed here, so this button takes TaraExtraSmallButton's default style,
            // unlike the two SECONDARY buttons.
            TaraExtraSmallButton(
                modifier = Modifier
                    .weight(1f)
                    .observationSemantic(confirmContentDescription),
                text = stringResource(R.string.common_ok),
                enabled = currentOp == null,
                isLoading = currentOp == TaraObservationOp.Confirm,
                onClick = { onAction(TaraObservationOp.Confirm) },
            )
        }
    }
}

/**
 * Lays out the divider, the avatar and reason row, and the content panel top to bottom. The
 * caller's content is placed first inside the panel, and the action row always comes last. Tapping
 * the panel is possible only in the accepted state and only when onAcceptedCardClick is given.
 */
@Composable
fun ObservationCardShell(
    modifier: Modifier = Modifier,
    createTimeText: String,
    reason: String,
    agentAvatarUrl: String?,
    status: Int,
    currentOp: TaraObservationOp?,
    semanticOperation: Int? = null,
    allowEdit: Boolean,
    onAction: (TaraObservationOp) -> Unit,
    onEdit: () -> Unit,
    onAcceptedCardClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ObservationTimeDivider(createTimeText)
        Spacer(Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A null or failing URL shows the default avatar, which is also shown while the image
            // loads.
            AsyncImage(
                model = agentAvatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.ic_tara_default_avatar),
                error = painterResource(R.drawable.ic_tara_default_avatar),
                contentScale = ContentScale.Crop,
            )
            Text(
                text = buildAnnotatedString {
                    // Segments between "**" markers are emphasized
                    val parts = reason.split("**")
                    // After splitting, even indexes lie outside markers and odd indexes inside.
                    // For example, "a **b** c" splits into ["a ", "b", " c"] and only "b" is
                    // semibold. An unmatched marker, as in "a **b", makes everything after it
                    // emphasized. The markers themselves are never appended.
                    parts.forEachIndexed { index, part ->
                        val isNormal = index % 2 == 0
                        withStyle(
                            SpanStyle(
                                color = if (isNormal) Color.White.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.9f),
                                fontWeight = if (isNormal) FontWeight.Normal else FontWeight.SemiBold
                            )
                        ) {
                            append(part)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                fontSize = 15.sp,
                lineHeight = 21.sp,
            )
        }
        Spacer(Modifier.height(16.dp))
        // Clip comes before background so the tint follows the rounded corners. The click modifier
        // comes before padding, so the padded area is tappable too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.Black.copy(alpha = 0.25f))
                .then(
                    if (status == TaraObservationStatus.Accepted.value && onAcceptedCardClick != null) {
                        // The click handler is attached only for an accepted card with a non-null
                        // callback; otherwise the bare Modifier leaves the chain unchanged.
                        Modifier.clickableWithoutDoubleClickNoIndication(
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = onAcceptedCardClick,
                        )
                    } else {
                        Modifier
                    }
                )
                .padding(horizontal = 14.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Caller content runs in this ColumnScope, so its children are centered horizontally
            // by the panel's alignment.
            content()
            Spacer(Modifier.height(16.dp))
            ObservationActionRow(
                status = status,
                currentOp = currentOp,
                semanticOperation = semanticOperation,
                allowEdit = allowEdit,
                onAction = onAction,
                onEdit = onEdit,
            )
        }
    }
}

/**
 * A null description returns the receiver untouched, so no empty contentDescription is written.
 * Any other string is set as the node's content description.
 */
fun Modifier.observationSemantic(description: String?): Modifier {
    return if (description == null) {
        this
    } else {
        this.semantics { this.contentDescription = description }
    }
}
