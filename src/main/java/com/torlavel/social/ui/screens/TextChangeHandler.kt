/*
 * Input filter for the status field: each edit goes through applyTextTransform, whose block
 * truncates to maxLen and checks for special characters while writing any notice into shared
 * state, and the resulting value is then sent to onTextChanged.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.containsSpecialChar
import com.torlavel.social.utils.truncateToWidth

internal class TextChangeHandler(
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val maxLen: Int,
    private val notice: MutableState<String>
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        // The truncation callback writes the length notice, or clears it, before the character
        // check reads the notice.
        val transformed = applyTextTransform(value) { inputText ->
            val result = inputText.truncateToWidth(
                maxLen,
                { exceeded ->
                    notice.value = if (exceeded) "最多可输入6个字" else ""
                }
            )
            // The invalid-character notice only shows when no length notice is present
            if (notice.value.isEmpty() && result.containsSpecialChar()) {
                // An over-long entry that contains an invalid character therefore shows only the
                // length notice, and this notice is cleared only when a later truncation callback
                // writes an empty string.
                notice.value = "不可包含@<>/等无效字符"
            }
            result
        }
        // The transformed value is forwarded, never the raw input.
        onTextChanged(transformed)
    }
}
