/*
 * Adapts a flow of report-submission responses into a flow of Results: every collect call collects
 * the upstream anew through a fresh RemoteDataSource51Collector, emitting one Result per response.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.feedback.SubmitReportResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

// Maps each upstream BaseResponse to a Result carrying its SubmitReportResp.
class RemoteDataSource51(private val upstream: Flow<BaseResponse<SubmitReportResp>>, private val source: RemoteDataSource, ) : Flow<Result<SubmitReportResp>> {

    override suspend fun collect(collector: FlowCollector<Result<SubmitReportResp>>) {
        upstream.collect(RemoteDataSource51Collector(collector, source))
    }
}
