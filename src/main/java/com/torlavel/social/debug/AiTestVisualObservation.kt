/*
 * Decides from two inputs whether visual observation runs.
 */
package com.torlavel.social.debug

/**
 * Visual observation runs only in internal builds while a timeline session is being recorded.
 */
object AiTestVisualObservation {
    /**
     * True only when enabled is true and activeSession is non-null.
     */
    fun isActive(activeSession: String?, enabled: Boolean): Boolean = enabled && activeSession != null
}
