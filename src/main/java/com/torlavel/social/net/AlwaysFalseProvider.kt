/*
 * Supplies a no-argument Boolean function whose result is always false.
 */
package com.torlavel.social.net

internal object AlwaysFalseProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
