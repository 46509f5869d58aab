/*
 * Events a report-description screen sends: text edits, picking or removing an image by URI, and
 * submitting the report.
 */
package com.torlavel.social.viewmodel.feedback

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue

sealed interface ReportDescEvent {
    data class TextChanged(val text: TextFieldValue) : ReportDescEvent
    data class ImageSelected(val uri: Uri?) : ReportDescEvent
    data class ImageRemoved(val uri: Uri) : ReportDescEvent
    object Submit : ReportDescEvent
}
