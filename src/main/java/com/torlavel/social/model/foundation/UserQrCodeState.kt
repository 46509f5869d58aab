/*
 * Two QR code states with integer codes starting at 1.
 */
package com.torlavel.social.model.foundation

enum class UserQrCodeState(val value: Int) {
    Valid(1),
    Unavailable(2);

    companion object
}
