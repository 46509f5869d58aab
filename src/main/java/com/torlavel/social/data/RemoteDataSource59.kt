/*
 * Wraps an upstream flow of server responses so that each collection passes every item through a
 * checking collector that emits Result values.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse

class RemoteDataSource59(val flow: kotlinx.coroutines.flow.Flow<BaseResponse<*>>, val source: RemoteDataSource) : kotlinx.coroutines.flow.Flow<kotlin.Result<Unit>> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<kotlin.Result<Unit>>) {
    flow.collect(RemoteDataSource59Collector(collector, source))
  }
}
