/*
 * Holds a compile-time debug switch, set to off.
 */
package com.torlavel.social.ime

object ImeDebugFlags {
    const val enabled = false
}
