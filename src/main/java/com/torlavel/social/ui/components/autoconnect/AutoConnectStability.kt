/*
 * Declares an empty class marked @Stable for Compose stability checks.
 */
package com.torlavel.social.ui.components.autoconnect

import androidx.compose.runtime.Stable

@Stable
class AutoConnectStability
