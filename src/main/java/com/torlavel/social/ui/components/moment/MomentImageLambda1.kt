/*
 * Holds a shared callback that does nothing when invoked.
 */
package com.torlavel.social.ui.components.moment

internal val bindItem: () -> Unit = {}
