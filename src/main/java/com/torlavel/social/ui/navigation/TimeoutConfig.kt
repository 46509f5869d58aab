/*
 * Holds a timeout that must not be negative, checked on construction, plus a mutable cached value
 * that starts null.
 */
package com.torlavel.social.ui.navigation

class TimeoutConfig(
  val timeoutMillis: Long,
) {
  var cachedTimeoutMillis: Long? = null

  init {
    require(timeoutMillis >= 0) { "timeoutMillis must be non-negative" }
  }
}
