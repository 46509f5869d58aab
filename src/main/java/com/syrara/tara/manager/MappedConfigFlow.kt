/*
 * Wraps a flow of raw config strings so that each emitted string becomes either a parsed config or
 * null while the manager's cache task is active. Each collect starts a new collection of the
 * source.
 */
package com.syrara.tara.manager

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedConfigFlow(
    private val source: Flow<String?>,
    private val manager: AppFrameworkConfigManager
) : Flow<GetAppFrameworkConfigResp?> {
    override suspend fun collect(collector: FlowCollector<GetAppFrameworkConfigResp?>) {
        source.collect { value ->
            // Emits null while the cache task is active, otherwise the parsed config.
            collector.emit(
                if (manager.isCacheTaskActive()){
                    null
                }else {
                    manager.parseConfig(value)
                }
            )
        }
    }
}
