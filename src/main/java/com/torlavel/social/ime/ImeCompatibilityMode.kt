/*
 * Lists compatibility verdicts, each with a fixed integer rawValue.
 */
package com.torlavel.social.ime

enum class ImeCompatibilityMode(val rawValue: Int) {
    Unknown(0),
    Normal(1),
    Compatibility(2),
    SlowOnce(3),
    FastOnce(4);

    companion object
}
