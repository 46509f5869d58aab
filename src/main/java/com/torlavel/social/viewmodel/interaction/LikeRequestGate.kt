/*
 * Wraps one mutable boolean flag that starts false, without any locking.
 */
package com.torlavel.social.viewmodel.interaction

class LikeRequestGate {
    var flag: Boolean = false
}
