/*
 * Supplies the network type by asking the wrapped receiver on every invocation.
 */
package com.android.basiclib.performance

internal class NetworkTypeReference(
    private val receiver: NetworkTypes,
) : () -> String {
    override fun invoke(): String = receiver.currentNetworkType()
}
