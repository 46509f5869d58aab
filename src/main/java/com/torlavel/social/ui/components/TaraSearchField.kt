/*
 * Wraps GlowCursorTextField in a fixed-height pill row, with a decorative icon in front of it and
 * a decoration box that layers the placeholder under the live text. The caller owns the
 * TextFieldValue: every edit goes out through onValueChange and comes back only through value, so
 * the field shows nothing new until the caller stores it.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R

/**
 * The one-line search input of the search pages: a rounded dark field with a search icon and a
 * placeholder that shows while the text is empty.
 */
@Composable
fun TaraSearchField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // The 18dp corner radius is half of the fixed 36dp height, which makes the ends fully round;
    // changing one without the other changes the shape.
    Row(
        modifier = modifier
            .height(36.dp)
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(18.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it gets no accessibility description.
        Icon(
            painter = painterResource(R.drawable.ic_discover_search),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.White.copy(alpha = 0.4f),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the text all the width left after the icon and the spacer.
        GlowCursorTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The placeholder is chosen from value.text, which is the caller's state. It
                    // is drawn before innerTextField, so the typed text and cursor sit above it in
                    // the Box.
                    if (value.text.isEmpty()) {
                        Text(text = placeholder, color = Color.White.copy(alpha = 0.4f), fontSize = 15.sp, maxLines = 1)
                    }
                    innerTextField()
                }
            },
        )
    }
}
