/*
 * Renders one observation's skill-change suggestion as a card. SkillObservationCard takes the
 * skillSuggestion out of a TaraObservation and sets an accessibility label that depends on the
 * operation. It then hands the timestamp, reason, status and callbacks to ObservationCardShell,
 * with SkillPreviewCard as the body. SkillPreviewCard picks a before/after layout from the
 * operation integer and draws each skill through SkillItemWidget. Taps on a row pass the skill id
 * upward, and the card forwards them only for accepted, non-delete observations.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.model.SkillSuggestionOp
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.model.TaraObservationStatus
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import app.social.model.Skill
import app.social.model.SkillSuggestion
import app.social.model.TaraObservation

/**
 * Matches the suggestion's operation against each SkillSuggestionOp value to choose a layout; any
 * other value draws nothing at all.
 */
@Composable
fun SkillPreviewCard(
    skillSuggestion: SkillSuggestion,
    onSkillClick: (String) -> Unit,
) {
    val opVal = skillSuggestion.operation

    when (opVal) {
        SkillSuggestionOp.Create.value -> {
            // Create shows only the new skill, tagged and clickable; a null newSkill leaves the
            // body empty.
            skillSuggestion.newSkill?.let { newSkill ->
                SkillItemWidget(showTag = true, operation = skillSuggestion.operation, skill = newSkill, onClick = onSkillClick)
            }
        }
        SkillSuggestionOp.Update.value -> {
            // The old skill is drawn at half alpha, untagged and without onClick, so taps on it
            // reach the default no-op. The arrow and both spacers sit inside this block, so they
            // vanish when oldSkill is null and only the new skill remains.
            skillSuggestion.oldSkill?.let { oldSkill ->
                SkillItemWidget(
                    showTag = false,
                    operation = skillSuggestion.operation,
                    skill = oldSkill,
                    alpha = 0.5f
                )
                Spacer(modifier = Modifier.height(8.dp))
                Icon(
                    painter = painterResource(id = R.drawable.ic_common_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.width(16.dp).height(16.dp),
                    tint = Color(0x80FFFFFF)
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            skillSuggestion.newSkill?.let { newSkill ->
                SkillItemWidget(showTag = true, operation = skillSuggestion.operation, skill = newSkill, onClick = onSkillClick)
            }
        }
        // Delete shows the old skill with its tag; SkillItemWidget strikes its text through
        // because the operation is Delete.
        SkillSuggestionOp.Delete.value -> {
            skillSuggestion.oldSkill?.let { oldSkill ->
                SkillItemWidget(showTag = true, operation = skillSuggestion.operation, skill = oldSkill, onClick = onSkillClick)
            }
        }
        SkillSuggestionOp.Merge.value -> {
            // Each old skill is drawn faded with an 8 dp gap after it, so merging three skills
            // gives three faded rows before the arrow.
            skillSuggestion.oldSkills.forEach { oldSkill ->
                SkillItemWidget(
                    showTag = false,
                    operation = skillSuggestion.operation,
                    skill = oldSkill,
                    alpha = 0.5f
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Unlike Update, the arrow and following spacer are drawn even when oldSkills is empty
            // or newSkill is null.
            Icon(
                painter = painterResource(id = R.drawable.ic_common_arrow_down),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(0x80FFFFFF)
            )
            Spacer(modifier = Modifier.height(8.dp))
            skillSuggestion.newSkill?.let { newSkill ->
                SkillItemWidget(showTag = true, operation = skillSuggestion.operation, skill = newSkill, onClick = onSkillClick)
            }
        }
        else -> { }
    }
}

/**
 * Draws one skill row: icon, prefix label, name, optional operation tag and optional one-line
 * description. The whole row reports skill.skillId when tapped.
 */
@Composable
fun SkillItemWidget(
    showTag: Boolean,
    operation: Int,
    skill: Skill,
    onClick: (String) -> Unit = {},
    alpha: Float = 1f,
) {
    // Remembered so the same interaction source survives recomposition of this row.
    val interactionSource = remember { MutableInteractionSource() }

    // Only Delete gets strike-through, and it is applied to the prefix, name and description
    // alike.
    val isDeleted = operation == SkillSuggestionOp.Delete.value
    val decoration = if (isDeleted) TextDecoration.LineThrough else null

    // Clickable is placed before padding, so the full-width row, padding included, is tappable.
    // The alpha layer is added last and only below 1f; for example, the faded 0.5f rows in Update
    // and Merge get one, while ordinary rows at the default 1f get none.
    val modifier = Modifier.fillMaxWidth().clickableWithoutDoubleClickNoIndication(
        interactionSource = interactionSource,
        onClick = { onClick(skill.skillId) },
    ).padding(horizontal = 8.dp)
        .then(if (alpha < 1f) Modifier.alpha(alpha) else Modifier)

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is loaded by Coil from skillIcon and cropped into a 26 dp square.
        AsyncImage(
            model = skill.skillIcon,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            contentScale = ContentScale.Crop,
        )

        Spacer(modifier = Modifier.width(18.dp))

        // Weight 1f gives the text column all the width left after the icon and the 18 dp spacer.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.common_skill_prefix),
                    style = TextStyle(
                        color = Color(0x4DFFFFFF),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textDecoration = decoration,
                    ),
                )

                Spacer(modifier = Modifier.width(2.dp))

                // With weight(1f, fill = false), a long name shrinks and ends in an ellipsis so
                // the tag stays visible, while a short name keeps its own width so the tag sits
                // right after it.
                Text(
                    text = skill.skillName,
                    modifier = Modifier.weight(1f, fill = false),
                    style = TextStyle(
                        color = AppColors.bubbleWhite,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = decoration,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // Callers set showTag only for the current or new skill of each operation, never
                // for the faded rows.
                if (showTag) {
                    Spacer(modifier = Modifier.width(8.dp))
                    ObservationOperationTag(operation = operation)
                }
            }

            // The description line is skipped for null or empty text, and the non-null assertion
            // below relies on this check.
            if (!skill.skillDesc.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(2.dp))

                Text(
                    text = skill.skillDesc!!,
                    style = TextStyle(
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textDecoration = decoration,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Draws nothing and returns early when the observation has no skillSuggestion. The op, status and
 * callbacks pass through to the shell, and observation-level callbacks get the observationId
 * added.
 */
@Composable
fun SkillObservationCard(
    modifier: Modifier = Modifier,
    taraObservation: TaraObservation,
    agentAvatarUrl: String?,
    op: TaraObservationOp? = null,
    onAction: (TaraObservationOp, String) -> Unit,
    onEdit: (String) -> Unit,
    onTapSkillCard: (String) -> Unit,
) {
    val suggestion = taraObservation.skillSuggestion ?: return

    // Create, Update and Delete each get a fixed accessibility label. Merge and unknown operations
    // get null, so the caller's modifier is used unchanged.
    val item: String? = when (suggestion.operation) {
        SkillSuggestionOp.Create.value -> "Observation suggestion create item"
        SkillSuggestionOp.Update.value -> "Observation suggestion update item"
        SkillSuggestionOp.Delete.value -> "Observation suggestion delete item"
        else -> null
    }

    val outerModifier = if (item != null) {
        modifier.semantics {
            contentDescription = item
        }
    } else {
        modifier
    }

    // Editing is turned off only for Delete. The action and edit callbacks close over
    // observationId, so the caller learns which observation was acted on without the shell knowing
    // it.
    ObservationCardShell(
        modifier = outerModifier,
        createTimeText = DateUtils.formatSecondsTimestamp(taraObservation.createTime),
        reason = suggestion.reason,
        agentAvatarUrl = agentAvatarUrl,
        status = taraObservation.status,
        currentOp = op,
        semanticOperation = suggestion.operation,
        allowEdit = suggestion.operation != SkillSuggestionOp.Delete.value,
        onAction = { curOp -> onAction(curOp, taraObservation.observationId) },
        onEdit = { onEdit(taraObservation.observationId) },
        content = {
            SkillPreviewCard(
                skillSuggestion = suggestion,
                onSkillClick = { skillId ->
                    // Only accepted, non-delete suggestions open the skill
                    if (
                        taraObservation.status == TaraObservationStatus.Accepted.value &&
                        suggestion.operation != SkillSuggestionOp.Delete.value
                    ) {
                        // A tap on a pending or rejected observation, or on any row of a Delete,
                        // is dropped here even though SkillItemWidget still reports it.
                        onTapSkillCard(skillId)
                    }
                },
            )
        },
    )
}
