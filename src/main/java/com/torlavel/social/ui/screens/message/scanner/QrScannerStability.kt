/*
 * Private object with no members, usable only inside this file.
 */
package com.torlavel.social.ui.screens.message.scanner

private object QrScannerStability
