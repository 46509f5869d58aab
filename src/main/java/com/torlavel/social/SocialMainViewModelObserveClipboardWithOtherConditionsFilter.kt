/*
 * Gates the combined clipboard conditions. Each upstream triple is logged, then forwarded
 * unchanged only when the view model accepts the launch source, the update check is done and the
 * config has a non-empty taraNumRegex. Collecting wraps the given collector, so the check runs on
 * each emission in the collector's coroutine.
 */
package com.torlavel.social

import com.android.basiclib.utils.AppLaunchSource
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

class SocialMainViewModelObserveClipboardWithOtherConditionsFilter(
    private val upstream: Flow<Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?>>,
    private val viewModel: SocialMainViewModel,
) : Flow<Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?>> {
    override suspend fun collect(
        collector: FlowCollector<Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?>>,
    ) {
        upstream.collect(FilterCollector(collector, viewModel))
    }

    private class FilterCollector(
        private val downstream: FlowCollector<Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?>>,
        private val viewModel: SocialMainViewModel,
    ) : FlowCollector<Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?>> {
        override suspend fun emit(value: Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?>) {
            val launchSource = value.first
            val updateChecked = value.second
            // A null config gives a null regex here, so values that arrive before a config is
            // present are dropped below.
            val taraNumRegex = value.third?.taraNumRegex
            // Every value is logged, including those the check below rejects.
            AppLogger.log(
                "SocialMainViewModel",
                "clipboard wait: launchSource=$launchSource, updateChecked=$updateChecked, taraNumRegex=$taraNumRegex",
            )
            // All three must hold. For example, (allowed source, false, config) is dropped, and
            // only a later value with updateChecked true gets through.
            if (
                viewModel.launchSourceCanShowAppDialog(launchSource) &&
                updateChecked &&
                !taraNumRegex.isNullOrEmpty()
            ) {
                downstream.emit(value)
            }
        }
    }
}
