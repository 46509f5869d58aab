/*
 * Builds a Compose top app bar with a back control on the left, a title area in the middle and an
 * optional action on the right. CommonTitleButton draws a small rounded, outlined icon box,
 * CommonTitleBackButton reuses it with the back-arrow drawable, and CommonTitleBar places both
 * inside a Material 3 TopAppBar. The title slot picks one of three layouts in priority order:
 * caller-supplied content, title with subtitle, or a single configurable title. A back tap runs
 * the caller's handler when given and otherwise navigates back through the NavController.
 */
package com.torlavel.social.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.theme.textPrimary
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.navigateBack

/**
 * Draws a 32dp tappable box with a 16dp icon centred inside it. Callers attach extra behaviour
 * such as semantics labels through boxModifier, which is applied before the fixed size and
 * styling.
 */
@Composable
fun CommonTitleButton(
    boxModifier: Modifier = Modifier,
    @DrawableRes drawableRes: Int,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // One shape is shared by clip, background and border so the fill, outline and clipped tap area
    // all follow the same corners. A 16dp radius on a 32dp box gives a full circle. The fill and
    // outline colours are fixed here and do not come from the theme.
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = boxModifier
            .size(32.dp)
            .clip(shape)
            .background(color = Color(0xFF181A1C), shape = shape)
            .border(
                width = 1.dp,
                color = Color(0xFF323436),
                shape = shape,
            )
            .clickableWithoutDoubleClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon carries no description of its own because the label, if any, sits on the outer
        // box. Color.Unspecified draws the drawable in its own colours instead of tinting it with
        // the current content colour.
        Icon(
            painter = painterResource(id = drawableRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
    }
}

/**
 * Back-arrow variant of CommonTitleButton that attaches an accessibility label only when one is
 * given.
 */
@Composable
fun CommonTitleBackButton(
    enabled: Boolean = true,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    // A null description leaves the modifier plain, so no empty label is added to the semantics
    // tree.
    CommonTitleButton(
        boxModifier = contentDescription?.let { Modifier.semantics { this.contentDescription = it } } ?: Modifier,
        drawableRes = R.drawable.ic_back_arrow,
        enabled = enabled,
        onClick = onClick,
    )
}

/**
 * 顶部标题栏组件
 *
 * 功能:
 * - 支持返回按钮/文本（左侧）
 * - 支持标题或带副标题标题（中间）
 * - 支持通用图标按钮，或老项目操作按钮（右侧）
 *
 * @param navController 导航控制器
 * @param title 主标题文本
 * @param subTitle 副标题文本（可选）
 * @param titleFontSize 主标题字号（可选）。未设置时：有副标题默认 14.sp，否则 18.sp
 * @param navigationTxt 左侧导航文本（使用此参数时显示文本按钮，而非图标按钮）
 * @param action 操作按钮文本，如"保存"、"编辑"（老项目兼容，设置 actionIcon 时不显示）
 * @param actionIcon 操作按钮图标资源 ID（通用样式，使用通用Button）
 * @param actionEnable 操作按钮是否启用（老项目兼容）
 * @param backEnabled 返回按钮是否可用
 * @param onBackClick 返回点击动作；为空时执行默认返回并按需收键盘
 * @param hideKeyboardOnBackClick 默认返回时是否收起键盘
 * @param navigationTestTag 左侧返回按钮自动化测试标识
 * @param navigationContentDescription 左侧返回按钮无障碍描述
 * @param actionContentDescription 右侧通用操作按钮无障碍描述
 * @param onActionClick 右侧操作按钮点击回调
 * @param isActionLoading 操作按钮是否显示加载状态（老项目兼容）
 * @param containerColor 标题栏背景色（可选，默认黑色）
 * @param titleColor 标题文本颜色（可选，默认 Color.Unspecified）
 * @param titleContent 自定义标题内容（可选）。传入后标题区域由外部完全接管
 * @param titleFontFamily 标题字体（可选）
 * @param titleFontWeight 标题字重（可选，默认 Medium）
 * @param titleLetterSpacing 标题字距（可选，默认 0.9.sp）
 * @param titleMaxLines 标题最大行数（可选，默认 Int.MAX_VALUE = 不限制）
 * @param titleOverflow 标题文本溢出处理（可选，默认 Clip）
 */
@Composable
fun CommonTitleBar(
    navController: NavController,
    title: String,
    titleContent: (@Composable () -> Unit)? = null,
    subTitle: String? = null,
    titleFontSize: Float? = null,
    // 左侧按钮
    navigationTxt: String? = null,
    // 右侧按钮 - 老项目兼容
    action: String? = null,
    @DrawableRes actionIcon: Int? = null,
    actionEnable: Boolean = true,
    backEnabled: Boolean = true,
    onBackClick: (() -> Unit)? = null,
    hideKeyboardOnBackClick: Boolean = false,
    navigationTestTag: String? = null,
    navigationContentDescription: String? = null,
    actionContentDescription: String? = null,
    onActionClick: () -> Unit = {},
    isActionLoading: Boolean = false,
    containerColor: Color? = null,
    titleFontFamily: FontFamily? = null,
    titleFontWeight: FontWeight = FontWeight.Medium,
    titleLetterSpacing: TextUnit = 0.9.sp,
    titleColor: Color? = null,
    titleMaxLines: Int = Int.MAX_VALUE,
    titleOverflow: TextOverflow = TextOverflow.Clip,
) {
    // An explicit titleFontSize always wins. When it is null, the size is 14 with a subtitle
    // present and 18 without one, so subTitle = "x" gives 14.sp. The custom titleContent branch
    // never reads this value.
    val resolvedTitleFontSize = titleFontSize ?: if (subTitle != null) 14f else 18f

    TopAppBar(
        title = {
            when {
                // Custom content takes priority even when subTitle is also set, and in that case
                // the title string is not shown at all.
                titleContent != null -> {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        titleContent()
                    }
                }

                // This branch ignores titleLetterSpacing, titleMaxLines and titleOverflow. Both
                // lines are held to a single line with an ellipsis so the pair fits in the bar's
                // height.
                subTitle != null -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The title uses a 20sp line height instead of the 25sp of the
                        // single-title branch, which leaves room for the subtitle underneath.
                        Text(
                            text = title,
                            modifier = Modifier.fillMaxWidth(),
                            color = titleColor ?: Color.Unspecified,
                            fontSize = resolvedTitleFontSize.sp,
                            fontWeight = titleFontWeight,
                            fontFamily = titleFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp, // 收紧行间距
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The subtitle has a fixed colour, size and weight, and titleColor,
                        // titleFontFamily and titleFontWeight do not apply to it.
                        Text(
                            text = subTitle,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFFAEAEAE),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            lineHeight = 17.sp, // 收紧行间距
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                else -> {
                    // Only this branch uses the letter-spacing, max-lines and overflow parameters.
                    // With the defaults (unlimited lines, Clip), a long title wraps onto more
                    // lines and is not cut off with an ellipsis.
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = titleColor ?: Color.Unspecified,
                        fontSize = resolvedTitleFontSize.sp,
                        fontWeight = titleFontWeight,
                        fontFamily = titleFontFamily,
                        letterSpacing = titleLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = 25.sp,
                        overflow = titleOverflow,
                        maxLines = titleMaxLines,
                    )
                }
            }
        },
        navigationIcon = {
            Box(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .width(54.dp)
                    .then(
                        navigationTestTag?.let { Modifier.testTag(it) } ?: Modifier,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // When onBackClick is set, invoke returns a non-null Unit, so the elvis branch is
                // skipped. When it is null, invoke is never called and navigateBack runs. Exactly
                // one of the two runs on each tap, and both left-side variants share this lambda.
                val backAction: () -> Unit = {
                    onBackClick?.invoke() ?: navController.navigateBack(hideKeyboard = hideKeyboardOnBackClick)
                }
                // Any non-null navigationTxt, even an empty one, selects the text variant. In that
                // case navigationContentDescription is not applied, while navigationTestTag still
                // reaches the text through the enclosing Box.
                if (navigationTxt != null) {
                    Text(
                        text = navigationTxt,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickableWithoutDoubleClick(enabled = backEnabled, onClick = backAction),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 25.sp
                    )
                } else {
                    // The test tag sits on the surrounding Box, so tests locate either variant the
                    // same way, while the accessibility label goes on the button itself.
                    CommonTitleBackButton(
                        enabled = backEnabled,
                        contentDescription = navigationContentDescription,
                        onClick = backAction,
                    )
                }
            }
        },
        actions = {
            Box(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .width(54.dp),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // An icon takes precedence over action text. actionEnable and isActionLoading are
                // passed only to the text button, so the icon button keeps CommonTitleButton's
                // default enabled state and shows no loading state.
                if (actionIcon != null) {
                    CommonTitleButton(
                        boxModifier = actionContentDescription?.let {
                            // The label is attached the same way as in CommonTitleBackButton, and
                            // no semantics are added when the description is null.
                            Modifier.semantics { this.contentDescription = it }
                        } ?: Modifier,
                        drawableRes = actionIcon,
                        onClick = onActionClick,
                    )
                } else if (!action.isNullOrEmpty()) {
                    // Here action is known to be non-null and non-empty, because isNullOrEmpty
                    // returned false. The 50dp width fits inside the 54dp slot, and with neither
                    // an icon nor text the slot stays an empty 54dp box that keeps the title
                    // centred.
                    TaraExtraSmallButton(
                        modifier = Modifier.width(50.dp),
                        text = action,
                        enabled = actionEnable,
                        isLoading = isActionLoading,
                        onClick = onActionClick
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor ?: Color.Black, // 可自定义背景色
            titleContentColor = textPrimary,
        )
    )
}
