package com.torlavel.social.data

import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that maps each upstream response to a [Result] through [RemoteDataSourceCollector11].
 */
class RemoteDataSourceFlow11(
    private val upstream: Flow<*>,
    private val remoteDataSource: RemoteDataSource
) : Flow<Result<ForwardTaraNetAnswerResponse>> {
    /**
     * Each collection builds a fresh collector, so every upstream response becomes one Result,
     * either ForwardTaraNetAnswerResponse or a failure.
     */
    override suspend fun collect(collector: FlowCollector<Result<ForwardTaraNetAnswerResponse>>) {
        upstream.collect(RemoteDataSourceCollector11<Any?>(collector, remoteDataSource))
    }
}
