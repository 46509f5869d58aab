/*
 * Pairs each of two tabs with a fixed integer index, 0 and 1.
 */
package com.torlavel.social.ui.screens.chat.osdetail

enum class OsDetailTab(val value: Int) {
    STATE(0),
    OBSERVATION(1)
}
