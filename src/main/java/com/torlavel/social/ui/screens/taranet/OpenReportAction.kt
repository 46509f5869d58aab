/*
 * Callback bound to one moment ID that asks the view model to open that moment's report.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

internal class OpenReportAction(
    private val viewModel: TaraNetMomentFeedViewModel,
    private val momentId: String
) : () -> Unit {
    override fun invoke() {
        viewModel.openMomentReportFromUi(momentId)
    }
}
