/*
 * Holds a mutable flag, default false, and a nullable override, default null.
 */
package com.torlavel.social.debug

class AiTestToggles {
    var flagOverride: Boolean? = null
    var flag: Boolean = false
}
