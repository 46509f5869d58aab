/*
 * True for a lifecycle state that is either destroyed or resumed.
 */
package com.torlavel.social.ui.screens

import androidx.lifecycle.Lifecycle

private fun Lifecycle.State.isDestroyedOrResumed(): Boolean =
  this == Lifecycle.State.DESTROYED || isAtLeast(Lifecycle.State.RESUMED)
