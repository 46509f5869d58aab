/*
 * Internal three-state value, Pending, Enabled or Disabled, visible only inside this module.
 */
package com.torlavel.social.ui.screens.h5

internal enum class H5BridgeAvailability { Pending, Enabled, Disabled }
