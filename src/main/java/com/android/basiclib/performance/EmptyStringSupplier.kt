/*
 * A stateless singleton supplier that always returns an empty string.
 */
package com.android.basiclib.performance

internal object EmptyStringSupplier : () -> String {
    override fun invoke(): String = ""
}
