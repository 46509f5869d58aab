/*
 * Adapts an upstream flow of title-suggestion responses into a flow of Results, handing each item
 * to a collector that checks the response and unwraps its data.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateTitleSuggestionRespData

class RemoteDataSource58(val flow: kotlinx.coroutines.flow.Flow<BaseResponse<UpdateTitleSuggestionRespData>>, val source: RemoteDataSource) : kotlinx.coroutines.flow.Flow<kotlin.Result<UpdateTitleSuggestionRespData>> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<kotlin.Result<UpdateTitleSuggestionRespData>>) {
    flow.collect(RemoteDataSource58Collector(collector, source))
  }
}
