/*
 * Cancels the view model's read-report job, whatever error is passed.
 */
package com.torlavel.social.viewmodel.conversation

private fun ConversationDetailViewModel.cancelReadReportScope(error: Throwable) {
    readReportScopeJob.cancel()
}
