/*
 * An empty singleton object; it declares no members or state.
 */
package com.torlavel.social.ui.screens.message.scanner

object QrScannerDefaults
