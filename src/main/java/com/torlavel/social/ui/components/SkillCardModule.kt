/*
 * Renders a skill card as Compose UI: an optional centered title row with an arrow icon, a
 * highlighted top skill tag with its description, then a wrapped group of smaller skill tags that
 * can end with a "+N" count pill. SkillCardContent picks the top skill and measures the remaining
 * skill names with a TextMeasurer. From those widths it decides how many tags fit in one or two
 * lines, then passes the visible list and the hidden count to a FlowRow that draws SkillTag and
 * PlusNTag. Both tag composables use the same asymmetric rounded shape and gradient border and
 * fill derived from tagColor. parseColorOrDefault turns a color string into a Compose Color,
 * falling back to a given default.
 */
package com.torlavel.social.ui.components

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.AppFonts

import app.social.model.Skill
import app.social.model.SkillCard

/**
 * Displays skill card content.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SkillCardContent(
    skillCard: SkillCard,
    tagColor: Color,
    recommendUser: Boolean = false,
) {
    // The first skill becomes the top tag only when its description is non-empty; otherwise it
    // stays in the remaining list and no top tag is drawn.
    val topSkill = skillCard.skills.firstOrNull()?.takeIf { !it.skillDesc.isNullOrEmpty() }
    // The list is empty when there are no skills, or when the only skill is used as the top tag.
    // No "+N" is shown then either, because of the early return below.
    val remainingSkills =
        if (skillCard.skills.isNotEmpty()) {
            if (topSkill != null) skillCard.skills.drop(1) else skillCard.skills
        } else {
            emptyList()
        }
    // With a top tag present, the remaining tags get a budget of one line; without it they may use
    // two.
    val remainingSkillsLineCount = if (topSkill != null) 1 else 2
    // The estimated pill width is the text width plus this padding on both sides, the same 12.dp
    // horizontal padding SkillTag applies.
    val tagHorizontalPadding = 12.dp
    val extraSpace = 2.dp
    val tagTextStyle =
        TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = AppFonts.puhuiFont,
        )
    // Used both in the width estimate and as the FlowRow spacing, so the estimate and the layout
    // space tags alike.
    val tagSpacing = 8.dp
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current

    // In recommendUser mode the content is start-aligned and the title row is left out.
    Column(horizontalAlignment = if (recommendUser) Alignment.Start else Alignment.CenterHorizontally) {
        if (!recommendUser) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .padding(bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // A weight with fill = false lets a long title shrink and ellipsize so the arrow
                // icon stays visible, while a short title keeps its natural width.
                Text(
                    text = skillCard.title,
                    color = AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    painter = painterResource(id = R.drawable.ic_skill_card_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.White,
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        if (topSkill != null) {
            SkillTag(skill = topSkill, tagColor = tagColor, showDesc = true)
            Spacer(modifier = Modifier.height(8.dp))
        }

        if (remainingSkills.isEmpty()) return@Column

        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = if (recommendUser) Alignment.CenterStart else Alignment.Center,
        ) {
            // The maximum width in pixels; it is also a key of the remember below, so the fit is
            // recomputed when the width changes.
            val availableWidthPx = constraints.maxWidth

            // Fits as many tags as the allowed line count permits, leaving room for the "+N" tag.
            val (displayedSkillsState, displayedCountState) =
                remember(remainingSkills, availableWidthPx) {
                    val horizontalSpacingPx = with(density) { tagSpacing.toPx() }
                    val paddingPx = with(density) { tagHorizontalPadding.toPx() }
                    val extraSpacePx = with(density) { extraSpace.toPx() }
                    var currentLine = 1
                    var usedWidth = 0
                    var visibleCount = 0

                    for (skill in remainingSkills) {
                        // The measured string matches the text SkillTag renders, including the "/
                        // " prefix, so the estimate reflects the drawn pill.
                        val text = "/ ${skill.skillName}"
                        val measuredWidth =
                            textMeasurer.measure(text = text, style = tagTextStyle)
                                .size.width.toFloat()
                        val pillWidth = measuredWidth + paddingPx * 2

                        // Greedy line fill. For example, with a width of 300px, pills of 120px and
                        // a spacing of 20px, the first pill fits (used 140) and the second fits
                        // (140+120=260, used 280). The third needs 400, so the line advances; with
                        // a budget of one line nothing more is counted for the rest of the loop.
                        if (currentLine <= remainingSkillsLineCount) {
                            if (usedWidth + pillWidth <= availableWidthPx) {
                                visibleCount++
                                usedWidth += (pillWidth + horizontalSpacingPx).toInt()
                            } else {
                                // On a wrap, the overflowing skill starts the new line and is
                                // counted if that line is still within budget, and usedWidth
                                // restarts from that pill alone.
                                currentLine++
                                if (currentLine <= remainingSkillsLineCount) {
                                    visibleCount++
                                    usedWidth = pillWidth.toInt() + horizontalSpacingPx.toInt()
                                }
                            }
                        }
                    }

                    // Counts everything from the card total that is neither the top tag nor a
                    // visible tag. For example, a total of 7 with a top tag and 4 visible tags
                    // gives 2.
                    val hiddenSkillCount = skillCard.total - (if (topSkill != null) 1 else 0) - visibleCount

                    if (hiddenSkillCount > 0) {
                        val countWidth =
                            textMeasurer.measure(
                                text = "+$hiddenSkillCount",
                                style = tagTextStyle,
                            ).size.width.toFloat()
                        val countPillWidth = countWidth + paddingPx * 2
                        // The "+N" pill, plus 2dp of extra room, must fit after the used width. If
                        // it does not and the last allowed line has been reached, one visible tag
                        // is dropped to make room.
                        if (usedWidth + (extraSpacePx + countPillWidth) > availableWidthPx &&
                            currentLine >= remainingSkillsLineCount
                        ) {
                            visibleCount -= 1
                        }
                    }
                    // The hidden count is recomputed from the possibly decremented visibleCount,
                    // so a tag dropped above is added to N; in the example above, "+2" would
                    // become "+3".
                    Pair(
                        remainingSkills.take(visibleCount),
                        skillCard.total - (if (topSkill != null) 1 else 0) - visibleCount,
                    )
                }

            val visibleSkills = displayedSkillsState
            val hiddenCount = displayedCountState

            // FlowRow does its own wrapping; the precomputed list only limits which tags it
            // receives.
            FlowRow(
                horizontalArrangement =
                    Arrangement.spacedBy(
                        tagSpacing,
                        Alignment.CenterHorizontally,
                    ),
                verticalArrangement = Arrangement.spacedBy(tagSpacing),
            ) {
                visibleSkills.forEach { skill ->
                    SkillTag(skill = skill, tagColor = tagColor)
                }
                // The count pill follows the visible tags and appears only when some skills are
                // hidden.
                if (hiddenCount > 0) {
                    PlusNTag(count = hiddenCount, tagColor = tagColor)
                }
            }
        }
    }
}

/**
 * Displays a skill tag, optionally followed by the skill description.
 */
@Composable
fun SkillTag(
    skill: Skill,
    tagColor: Color,
    showDesc: Boolean = false,
) {
    // Rounded on three corners with a smaller bottom-end radius, the same shape PlusNTag uses.
    val shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomEnd = 6.dp, bottomStart = 12.dp)
    // showDesc selects the larger variant (14sp text, 28dp height) used for the top tag; otherwise
    // the style is 13sp in an 18sp line at 26dp height.
    val textStyle =
        if (showDesc) {
            TextStyle(
                color = tagColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 20.sp,
            )
        } else {
            TextStyle(
                color = tagColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 18.sp,
            )
        }
    // Clipping comes first in the chain so the gradient border and background are both confined to
    // the rounded shape; padding is last, so it insets only the text.
    Row(
        modifier =
            Modifier
                .clip(shape)
                .border(
                    1.dp,
                    Brush.linearGradient(
                        colors =
                            listOf(
                                tagColor.copy(alpha = 0.13f),
                                tagColor.copy(alpha = 0.63f),
                            ),
                    ),
                    shape,
                )
                .height(if (showDesc) 28.dp else 26.dp)
                .background(
                    Brush.linearGradient(
                        colors =
                            listOf(
                                tagColor.copy(alpha = 0.09f),
                                tagColor.copy(alpha = 0.34f),
                            ),
                    ),
                )
                .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "/ ${skill.skillName}",
            style = textStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The description is drawn only in the showDesc variant; its weight with fill = false lets
        // it ellipsize before the skill name is squeezed.
        if (showDesc && skill.skillDesc != null) {
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = skill.skillDesc,
                color = tagColor.copy(alpha = 0.8f),
                fontSize = 13.sp,
                lineHeight = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
        }
    }
}

/**
 * Displays the number of skills that are not shown.
 */
@Composable
fun PlusNTag(
    count: Int,
    tagColor: Color,
) {
    // Same shape as SkillTag; the fill gradient starts more opaque (0.25 against 0.09) so the
    // count pill stands apart from the skill tags.
    val shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomEnd = 6.dp, bottomStart = 12.dp)
    Row(
        modifier =
            Modifier
                .clip(shape)
                .border(
                    1.dp,
                    Brush.linearGradient(
                        colors =
                            listOf(
                                tagColor.copy(alpha = 0.2f),
                                tagColor.copy(alpha = 0.63f),
                            ),
                    ),
                    shape,
                )
                .height(26.dp)
                .background(
                    Brush.linearGradient(
                        colors =
                            listOf(
                                tagColor.copy(alpha = 0.25f),
                                tagColor.copy(alpha = 0.34f),
                            ),
                    ),
                )
                .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count is the hidden-skill number computed in SkillCardContent, shown with a leading
        // "+".
        Text(
            text = "+$count",
            color = tagColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Parses a color string, falling back to [default] when it is empty or invalid.
 */
fun parseColorOrDefault(
    default: Color,
    value: String?,
): Color =
    try {
        // Null or empty input returns default without parsing; a string that Android's
        // Color.parseColor rejects, such as "#zz", throws and is caught below. A valid value such
        // as "#FF0000" becomes the matching Compose Color.
        if (value.isNullOrEmpty()) default else Color(AndroidColor.parseColor(value))
    } catch (e: Exception) {
        default
    }
