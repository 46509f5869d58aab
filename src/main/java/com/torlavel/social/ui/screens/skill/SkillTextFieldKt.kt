/*
 * A single-line Compose text input that measures its text by display width rather than by
 * character count. Each edit passes through the onValueChange lambda in a fixed order: line breaks
 * are stripped, the optional width clamp is applied, overLimit is told whether the result is still
 * too wide, and the result is then forwarded to the caller. The caller owns the state and must
 * pass the accepted value back in as value. countCharsWithoutNewlines maps cursor, selection and
 * composition offsets from the raw edit onto the filtered text.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.enforceWidthLimit
import com.torlavel.social.utils.measureDisplayWidth

/**
 * 按显示宽度统计字数的输入框。
 * - 实时统计字数
 * - 移除换行符
 * - 通过 [overLimit] 回调把是否超出上限反馈给外部
 */
@Composable
fun SkillTextField(
        modifier: Modifier,
        value: TextFieldValue,
        onValueChange: (TextFieldValue) -> Unit,
        charLimit: Int,
        overLimit: ((Boolean) -> Unit)? = null,
        containerColor: Color = AppColors.stateCardBackground,
        borderColor: Color = AppColors.placeHolderBackground,
        shape: RoundedCornerShape = RoundedCornerShape(12.dp),
        contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        counterPadding: PaddingValues =
                PaddingValues(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 14.dp),
        contentDescription: String? = null,
        enabled: Boolean = true,
        enforceCharLimit: Boolean = false,
        placeholder: String? = null
) {
    // The same style is used for the typed text and the placeholder, so both share size, font and
    // line height.
    val textStyle =
            TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = AppFonts.puhuiFont,
                    lineHeight = 24.sp
            )
    // The visible 1dp border comes from this modifier, because the ContainerBox below draws its
    // own outline in transparent colours.
    val containerModifier =
            modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .then(
                            if (contentDescription != null) {
                                // The left side is the semantics property and the right side is
                                // the nullable parameter, which the null check above makes usable
                                // here.
                                Modifier.semantics { this.contentDescription = contentDescription }
                            } else {
                                Modifier
                            }
                    )
                    .border(1.dp, borderColor, shape)

    // The lambda below only transforms the edit. It does not store it, so the field shows nothing
    // new until the caller updates value.
    BasicTextField(
            value = value,
            onValueChange = { newValue ->
                var sanitized = newValue
                // 输入框只支持单行：过滤掉一切换行
                if (sanitized.text.contains('\r') || sanitized.text.contains('\n')) {
                    // Both '\r' and '\n' are dropped, so a pasted "\r\n" pair disappears entirely.
                    val cleaned = sanitized.text.filterNot { it == '\r' || it == '\n' }
                    // Offsets are recomputed against the raw text. For example, with "ab\ncd" and
                    // the cursor at 5, four non-newline characters come before it, so the cursor
                    // lands at 4 in "abcd".
                    val newSelection =
                            TextRange(
                                    countCharsWithoutNewlines(sanitized, sanitized.selection.start),
                                    countCharsWithoutNewlines(sanitized, sanitized.selection.end)
                            )
                    // A null composition stays null; an active composing span is remapped the same
                    // way as the selection.
                    val newComposition =
                            sanitized.composition?.let {
                                TextRange(
                                        countCharsWithoutNewlines(sanitized, it.start),
                                        countCharsWithoutNewlines(sanitized, it.end)
                                )
                            }
                    // Text, selection and composition are replaced together so that the offsets
                    // never point past the shortened text.
                    sanitized =
                            sanitized.copy(
                                    text = cleaned,
                                    selection = newSelection,
                                    composition = newComposition
                            )
                }
                val afterLimit =
                        if (enforceCharLimit) {
                            // The previous accepted value is passed alongside the sanitized edit,
                            // and the over-limit check that follows measures whatever this call
                            // returns.
                            enforceWidthLimit(sanitized, value, charLimit)
                        } else {
                            // Without enforcement, text wider than charLimit is accepted, and
                            // overLimit then receives true.
                            sanitized
                        }
                overLimit?.invoke(afterLimit.text.measureDisplayWidth() > charLimit)
                onValueChange(afterLimit)
            },
            modifier = containerModifier,
            enabled = enabled,
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            cursorBrush = SolidColor(AppColors.primary),
        ) { innerTextField ->
            val interactionSource = remember { MutableInteractionSource() }
            // The counter reads value, the last state the caller passed back, rather than the
            // pending edit. It uses display width, so the numerator can differ from the character
            // count, for example "18/20".
            val countText = "${value.text.measureDisplayWidth()}/$charLimit"
            // singleLine is false even though line breaks are removed, so a long entry can still
            // wrap across lines.
            OutlinedTextFieldDefaults.DecorationBox(
                    value = value.text,
                    innerTextField = innerTextField,
                    enabled = enabled,
                    singleLine = false,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    placeholder =
                            placeholder?.let {
                                // The placeholder slot is filled only when a placeholder string is
                                // given; otherwise the decoration box gets null.
                                @Composable {
                                    Text(
                                            text = it,
                                            color = AppColors.textTertiary,
                                            style = textStyle
                                    )
                                }
                            },
                    trailingIcon = {
                        Box(
                                modifier = Modifier.fillMaxHeight().padding(counterPadding),
                                contentAlignment = Alignment.BottomEnd
                        ) {
                            // The counter sits in the trailing slot, pinned to the bottom-end
                            // corner by the surrounding Box and counterPadding.
                            Text(
                                    text = countText,
                                    color = AppColors.textTertiary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W400,
                                    fontFamily = AppFonts.puhuiFont,
                                    lineHeight = 20.sp
                            )
                        }
                    },
                    contentPadding = contentPadding,
                    container = {
                        val containerInteractionSource = remember { MutableInteractionSource() }
                        OutlinedTextFieldDefaults.ContainerBox(
                                enabled = enabled,
                                isError = false,
                                interactionSource = containerInteractionSource,
                                colors =
                                        OutlinedTextFieldDefaults.colors(
                                                focusedContainerColor = containerColor,
                                                unfocusedContainerColor = containerColor,
                                                focusedBorderColor = Color.Transparent,
                                                unfocusedBorderColor = Color.Transparent
                                        ),
                                shape = shape
                        )
                    }
            )
        }
}

/**
 * 计算直到 [index]（不含）的字符数，忽略换行符。
 * 用于把 BasicTextField 原始值的 cursor/selection 投影到"已过滤换行"的文本上。
 */
fun countCharsWithoutNewlines(value: TextFieldValue, index: Int): Int {
    // The index is clamped into 0..length so that out-of-range offsets cannot make take fail.
    val safeEnd = index.coerceIn(0, value.text.length)
    // Only characters before safeEnd are counted. For example, "a\r\nb" with index 3 counts just
    // 'a', giving 1.
    return value.text.take(safeEnd).count { it != '\r' && it != '\n' }
}
