/*
 * Gates the trigger for the cold-start update dialog. Each triple of cold-start flag, launch
 * source and config is logged, then forwarded unchanged only when it is a cold start, the view
 * model accepts the launch source and a config is present.
 */
package com.torlavel.social

import com.android.basiclib.utils.AppLaunchSource
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

class SocialMainViewModelObserveColdStartUpdateDialogFilter(
    private val upstream: Flow<Triple<Boolean, AppLaunchSource, GetAppFrameworkConfigResp?>>,
    private val viewModel: SocialMainViewModel,
) : Flow<Triple<Boolean, AppLaunchSource, GetAppFrameworkConfigResp?>> {
    override suspend fun collect(
        collector: FlowCollector<Triple<Boolean, AppLaunchSource, GetAppFrameworkConfigResp?>>,
    ) {
        upstream.collect(FilterCollector(collector, viewModel))
    }

    private class FilterCollector(
        private val downstream: FlowCollector<Triple<Boolean, AppLaunchSource, GetAppFrameworkConfigResp?>>,
        private val viewModel: SocialMainViewModel,
    ) : FlowCollector<Triple<Boolean, AppLaunchSource, GetAppFrameworkConfigResp?>> {
        override suspend fun emit(value: Triple<Boolean, AppLaunchSource, GetAppFrameworkConfigResp?>) {
            val isColdStart = value.first
            val launchSource = value.second
            val config = value.third
            // This value is read only for the log. A null appUpdateInfo does not block emission;
            // only a null config does.
            val updateInfo = config?.appUpdateInfo
            AppLogger.log(
                "SocialMainViewModel",
                "observeColdStartUpdateDialog: appColdStart= $isColdStart launchSource= $launchSource appUpdateInfo= $updateInfo",
            )
            // The checks short-circuit in order, so launchSourceCanShowAppDialog runs only for
            // cold starts. A warm start such as (false, source, config) is dropped whatever the
            // config holds.
            if (isColdStart && viewModel.launchSourceCanShowAppDialog(launchSource) && config != null) {
                downstream.emit(value)
            }
        }
    }
}
