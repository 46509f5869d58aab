/*
 * Draws a translucent rounded input box whose edits are cut to a limit before they reach the
 * caller, with a placeholder, an icon, a hint and a counter along the bottom. Each edit from
 * GlowCursorTextField goes through a remembered lambda that applies truncateToWidth to the text
 * via applyTextTransform, then passes the result to onValueChange. The field shows only the value
 * the caller passes back. overLimit is passed to truncateToWidth as its callback.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.TextDisable
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.utils.truncateToWidth

@Composable
fun GuideTaraInputField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    charLimit: Int,
    placeholder: String? = null,
    overLimit: ((Boolean) -> Unit)? = null,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0x1AFFFFFF), RoundedCornerShape(20.dp))
            .defaultMinSize(minHeight = 56.dp)
            .padding(horizontal = 16.dp, vertical = 20.dp)
    ) {
        // The lambda is rebuilt only when charLimit, overLimit or onValueChange changes. The 40dp
        // bottom padding keeps typed text clear of the icon, hint and counter row.
        GlowCursorTextField(
            value = value,
            onValueChange = remember(charLimit, overLimit, onValueChange) {
                { value: TextFieldValue ->
                    // Cut the new text down to the limit and report whether it was exceeded.
                    val newTextField = applyTextTransform(value) { s ->
                        s.truncateToWidth(charLimit) { overLimit?.invoke(it) }
                    }
                    // The caller gets the truncated value, not the raw edit, so text over the
                    // limit never shows unless the caller adds it back.
                    onValueChange(newTextField)
                }
            },
            textStyle = LocalTextStyle.current.copy(
                color = Color(0xE5FFFFFF),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
            ),
            modifier = Modifier
                .padding(bottom = 40.dp)
                .fillMaxSize(),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .padding(0.dp)
                        .fillMaxSize()
                ) {
                    // The placeholder shows only while the text is empty, and a null placeholder
                    // shows as empty text. It comes before innerTextField so the field draws on
                    // top of it.
                    if (value.text.isEmpty()) {
                        Text(
                            text = placeholder.orEmpty(),
                            color = TextDisable,
                            fontSize = 17.sp,
                        )
                    }

                    innerTextField()
                }
            },
        )

        Icon(
            painter = painterResource(R.drawable.ic_guide_input_focus),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = 3.dp)
                .size(14.dp)
                .align(Alignment.BottomStart),
        )

        // The hint shares BottomStart with the icon, and its 22dp start padding equals the 14dp
        // icon plus an 8dp gap.
        Text(
            text = "点击文字内容可直接编辑",
            color = Color(0x80FFFFFF),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp,
            modifier = Modifier
                .padding(start = 22.dp)
                .align(Alignment.BottomStart),
        )

        // The counter shows measureDisplayWidth of the current text over charLimit, such as
        // "12/50" when the limit is 50, at the bottom right.
        Text(
            text = "${value.text.measureDisplayWidth()}/$charLimit",
            color = Color(0x80FFFFFF),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.End,
            lineHeight = 20.sp,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
    }
}
