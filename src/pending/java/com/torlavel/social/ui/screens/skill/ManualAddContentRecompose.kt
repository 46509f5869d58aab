package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Vuelve a componer ManualAddContent con los mismos argumentos.
 *
 * @param onCompleted Callback al completar.
 */
internal class ManualAddContentRecompose(
    private val text: TextFieldValue,
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val onCompleted: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ManualAddContent(
            text = text,
            onTextChanged = onTextChanged,
            onCompleted = onCompleted
        )
    }
}
