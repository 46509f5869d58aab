/*
 * Declares an empty singleton object that has no members or state.
 */
package com.torlavel.social.ui.screens.h5

object H5Defaults
