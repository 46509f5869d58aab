package com.torlavel.social.viewmodel.feedback

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue

sealed interface ReportDescEvent {
    data class OnTextChanged(val text: TextFieldValue) : ReportDescEvent
    /**
     * Uri is nullable, so handlers must accept a selection that carries no image.
     */
    data class OnImageSelected(val uri: Uri?) : ReportDescEvent
    data class OnRemoveImage(val uri: Uri) : ReportDescEvent
    object OnDismiss : ReportDescEvent
}
