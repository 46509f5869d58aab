package com.torlavel.social.viewmodel.feedback

import com.torlavel.social.model.feedback.ReportOptionEntity

/**
 * State holder for the Report List feature.
 *
 * Contains loading state and the list of report options.
 */
data class ReportListUiState(
    val isLoading: Boolean = false,
    val reportOptions: List<ReportOptionEntity>? = emptyList()
)
