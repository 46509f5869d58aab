/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.torlavel.social.ui.screens.tarachat.widget.image

object MediaPickerStability
