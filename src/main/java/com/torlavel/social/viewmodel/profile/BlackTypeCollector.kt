/*
 * Forwards each incoming black-type value downstream, replacing null with BlackType.None's value
 * so subscribers always get a non-null Int.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.BlackType
import kotlinx.coroutines.flow.FlowCollector

public class BlackTypeCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        collector.emit(value ?: BlackType.None.value)
    }
}
