/*
 * Declares a callback pair, one for moving to the foreground and one for moving to the background.
 */
package com.syrara.tara.manager

interface AppStateListener {
    fun onForeground()
    fun onBackground()
}
