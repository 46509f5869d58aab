/*
 * Draws a dark, rounded skill card with a title row and at most two skill rows, each row showing
 * an icon, a name, an optional description and an optional chat button. SkillCardWidget works out
 * an accent colour from the palette strings and picks either a glowing or a plain border from the
 * highlight flags. It then turns the first two skills into display items and hands each
 * SkillDetailListItem a chat callback bound to its own skill. Callbacks and skills are read
 * through rememberUpdatedState, so the remembered row lambdas always call the newest callback with
 * the newest skill.
 */
package com.torlavel.social.ui.components.skill

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import app.social.model.Skill
import app.social.model.SkillCard
import com.torlavel.social.R
import com.torlavel.social.ui.components.DashedLine
import com.torlavel.social.ui.components.DashedLineOrientation
import com.torlavel.social.ui.screens.profile.widget.getGenderByGender
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.accentFromPalette
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorderWithDefaults

/**
 * 技能卡片 Widget
 *
 * autoConnectHighlightColors：
 * - null        → 使用默认身份色发光效果
 * - 非空颜色列表→ 使用对应颜色发光效果
 */
@Composable
fun SkillCardWidget(
    modifier: Modifier = Modifier,
    agentAvatarUrl: String,
    canEdit: Boolean = false,
    gender: Int,
    skillCard: SkillCard?,
    taraUiColors: List<String>,
    onClick: () -> Unit = {},
    onLongPress: () -> Unit = {},
    chatContentDescription: String? = null,
    onSkillChatClick: (Skill) -> Unit = {},
    highlighted: Boolean = false,
    highlightContentDescription: String? = null,
    autoConnectHighlightColors: List<Color>? = null,
) {
    // 始终调用最新的回调，点击 lambda 无需随回调变化而重建
    val latestOnSkillChatClick by rememberUpdatedState(onSkillChatClick)

    // The accent is recomputed only when the palette list changes, with 0.85f as the second
    // argument to accentFromPalette. It tints the card title, the dashed dividers, the skill names
    // and the chat icons.
    val accentColor = remember(taraUiColors) { accentFromPalette(taraUiColors, 0.85f) }

    // highlighted=true 时的默认发光色（使用身份主色）
    val defaultHighlightColors = remember(accentColor) {
        // The same colour appears twice, so the glow helper gets a two-entry list with one colour,
        // both at alpha 0.85.
        listOf(
            accentColor.copy(0.85f),
            accentColor.copy(0.85f),
        )
    }

    // 最终发光颜色：高亮且有自定义颜色时用自定义，否则用默认
    val effectiveGlowColors = autoConnectHighlightColors
        ?.takeIf { highlighted && it.isNotEmpty() }
        ?.map { it.copy(alpha = 0.72f) }
        ?: defaultHighlightColors

    // The modifier order matters here. The background is painted inside the first clip, the border
    // or glow is drawn next, and the second clip keeps anything the click modifier draws inside
    // the 28dp corners. Padding comes after the click modifier, so the padded area also responds
    // to clicks and long presses.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(Color(0xFF1E1E1E), RoundedCornerShape(28.dp))
            .then(
                if (highlighted) {
                    // The glow is used only when highlighted is true. The trailing positional
                    // arguments fill the helper's remaining parameters in order after the named
                    // ones.
                    Modifier.glowingBorderWithDefaults(
                        colors = effectiveGlowColors,
                        cornerRadius = 28.dp,
                        borderWidth = 1.2.dp,
                        direction = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                        true,
                        14.dp,
                        3.dp,
                    )
                } else {
                    // When the card is not highlighted it gets a 1dp grey outline with the same
                    // 28dp corners, so its size stays close to the highlighted one.
                    Modifier.border(
                        width = 1.dp,
                        color = Color(0x4D9D9D9D),
                        shape = RoundedCornerShape(28.dp)
                    )
                }
            )
            .then(
                if (highlighted && !highlightContentDescription.isNullOrBlank()) {
                    // The accessibility label is attached only when the card is highlighted and
                    // the description has non-blank text. In every other case the modifier chain
                    // is left unchanged.
                    Modifier.semantics { contentDescription = highlightContentDescription }
                } else {
                    Modifier
                }
            )
            .clip(RoundedCornerShape(28.dp))
            .combinedClickableWithoutDoubleClick(onClick = onClick, onLongClick = onLongPress)
            .padding(horizontal = 18.dp, vertical = 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The leading label is a formatted string resource whose argument comes from
            // getGenderByGender(canEdit, gender).
            Text(
                text = stringResource(
                    id = R.string.user_skill_card_title,
                    getGenderByGender(canEdit, gender)
                ),
                color = Color(0x66FFFFFF),
                fontSize = 12.sp,
                fontFamily = AppFonts.puhuiFont
            )

            val cardTitle = skillCard?.title
            // When the title is null or empty, a weighted Spacer takes its slot instead, so the
            // arrow icon still sits at the right end of the row.
            if (!cardTitle.isNullOrEmpty()) {
                Text(
                    text = cardTitle,
                    color = accentColor.copy(alpha = 0.90f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.width(4.dp))

            Icon(
                painter = painterResource(id = R.drawable.ic_skill_card_arrow),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color(0x66FFFFFF),
            )
        }

        // Only the first two skills are ever shown, and an empty list is used when the card or its
        // skills are null. The key is compared with equals, so the slice is rebuilt only when the
        // skill list changes.
        val skills = remember(skillCard?.skills) {
            skillCard?.skills.orEmpty().take(2)
        }
        // The display items keep the same order and indices as skills, which the per-row lookup of
        // skills[index] below relies on.
        val displaySkills = remember(skills) {
            skills.map {
                SkillCardDisplayItem(
                    skillId = it.skillId,
                    skillName = it.skillName,
                    skillDesc = it.skillDesc,
                    skillIcon = it.skillIcon
                )
            }
        }

        // With no skills, the 16dp gap and the list are skipped entirely, and only the title row
        // is drawn.
        if (skills.isNotEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))

            Column {
                displaySkills.forEachIndexed { index, skill ->
                    if (index > 0) {
                        Spacer(modifier = Modifier.height(12.dp))
                        // Dividers go only between rows. Two skills give one dashed line with 12dp
                        // of space above and below it.
                        DashedLine(
                            modifier = Modifier.fillMaxWidth(),
                            color = accentColor.copy(alpha = 0.15f),
                            strokeWidth = 1.5.dp,
                            dashLength = 1.dp,
                            gapLength = 2.dp,
                            orientation = DashedLineOrientation.HORIZONTAL,
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    // This reads the original Skill at the same index, not the display item,
                    // because the outer chat callback takes a Skill.
                    val latestSkill by rememberUpdatedState(skills[index])
                    // The lambda is rebuilt only when the row's skillId changes. Because it reads
                    // the two updated states when it is invoked, a new callback or new skill data
                    // reaches it without recreating it.
                    val onItemChatClick = remember(skill.skillId) {
                        { latestOnSkillChatClick(latestSkill) }
                    }
                    // The chat button is shown only when the card is not editable.
                    SkillDetailListItem(
                        skill = skill,
                        skillColor = accentColor,
                        showChatButton = !canEdit,
                        chatContentDescription = chatContentDescription,
                        onChatClick = onItemChatClick
                    )
                }
            }
        }
    }
}

/**
 * 技能列表项 - 支持与其他用户对话
 */
@Composable
fun SkillDetailListItem(
    skill: SkillCardDisplayItem,
    skillColor: Color,
    showChatButton: Boolean,
    chatContentDescription: String? = null,
    onChatClick: () -> Unit
) {
    // The row has a fixed height of 37dp, so a missing description does not change its height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(37.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val context = LocalContext.current
        val density = LocalDensity.current
        val iconSizeDp = 20.dp
        // The 20dp icon size is turned into whole pixels so that Coil decodes the image at the
        // size it is displayed. On a 3.0 density screen this is 60×60 px.
        val iconSizePx = with(density) { iconSizeDp.roundToPx() }
        val skillIconUrl = skill.skillIcon
        // The request is rebuilt only when the context, the URL or the pixel size changes. The
        // memory-cache key is the icon URL string, and RGB565 is disabled so the bitmap is decoded
        // in full colour.
        val imageRequest = remember(context, skillIconUrl, iconSizePx) {
            ImageRequest.Builder(context)
                .data(skill.skillIcon)
                .memoryCacheKey(skill.skillIcon ?: "")
                .size(iconSizePx, iconSizePx)
                .scale(Scale.FIT)
                .allowHardware(true)
                .allowRgb565(false)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()
        }
        // The icon sits centred on a 36dp faint-white circle, which leaves an 8dp ring around the
        // 20dp image.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(
                    color = Color(0x0DFFFFFF),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier = Modifier.size(iconSizeDp)
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives the text column all the width left after the icon and the optional
        // button, so long names and descriptions are cut to one line with an ellipsis instead of
        // pushing the button off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "/ ",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                    color = Color(0x66FFFFFF),
                    fontFamily = AppFonts.puhuiFont
                )
                Text(
                    text = skill.skillName,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    color = skillColor.copy(alpha = 0.9f),
                    fontFamily = AppFonts.puhuiFont,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            val skillDesc = skill.skillDesc
            // The description line is left out when it is null or empty, and the name then sits
            // alone in the column.
            if (!skillDesc.isNullOrEmpty()) {
                Text(
                    text = skillDesc,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                    color = Color(0x66FFFFFF),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // When showChatButton is false, both the 12dp gap and the button are left out, and the
        // text column grows into that space.
        if (showChatButton) {
            Spacer(modifier = Modifier.width(12.dp))
            // The clip is applied before the click modifier, so any click feedback stays inside
            // the 28dp circle.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        color = Color(0x0DFFFFFF),
                        shape = CircleShape
                    )
                    .clickableWithoutDoubleClick(onClick = onChatClick),
                contentAlignment = Alignment.Center
            ) {
                // The icon's accessibility label falls back to "Chat" when no description is
                // passed in.
                Icon(
                    painter = painterResource(id = R.drawable.ic_moment_chat),
                    contentDescription = chatContentDescription ?: "Chat",
                    modifier = Modifier.size(16.dp),
                    tint = skillColor.copy(alpha = 0.60f)
                )
            }
        }
    }
}
