/*
 * Shows a single-line, rounded, borderless text field that passes each edit to the caller, reports
 * whether the new text's display width exceeds maxLength, and shows a width/limit counter at the
 * trailing end.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.basiclib.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.measureDisplayWidth

/**
 * The field keeps no state of its own, so the caller must pass the value from onValueChange back
 * in as text, or the shown text and counter won't change. overLimit fires only on edits, so an
 * initial text already over the limit is not reported.
 */
@Composable
fun SingleLineTextField(
    text: String,
    maxLength: Int,
    onValueChange: (String) -> Unit,
    overLimit: (Boolean) -> Unit,
    containerColor: Color = AppColors.dialogBackground
) {
    // Input is never cut off: with maxLength 10 and a new value of width 12, the field keeps the
    // text, reports true and shows "12/10" once the caller recomposes with it.
    OutlinedTextField(
        value = text,
        onValueChange = {
            onValueChange(it)
            overLimit(it.measureDisplayWidth() > maxLength)
        },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppColors.textPrimary,
            unfocusedTextColor = AppColors.textPrimary,
            unfocusedContainerColor = containerColor,
            focusedContainerColor = containerColor,
            cursorColor = AppColors.primary,
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent
        ),
        trailingIcon = {
            Text(
                text = "${text.measureDisplayWidth()}/$maxLength",
                color = AppColors.textTertiary,
                fontSize = 12.sp,
                modifier = Modifier.padding(end = 16.dp),
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.pingfang)),
            )
        },
    )
}
