/*
 * Adapts an upstream flow of skill-suggestion responses into a flow of Results, handing each item
 * to a collector that checks the response and unwraps its data.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateSkillSuggestionRespData

class RemoteDataSource57(val flow: kotlinx.coroutines.flow.Flow<BaseResponse<UpdateSkillSuggestionRespData>>, val source: RemoteDataSource) : kotlinx.coroutines.flow.Flow<kotlin.Result<UpdateSkillSuggestionRespData>> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<kotlin.Result<UpdateSkillSuggestionRespData>>) {
    flow.collect(RemoteDataSource57Collector(collector, source))
  }
}
