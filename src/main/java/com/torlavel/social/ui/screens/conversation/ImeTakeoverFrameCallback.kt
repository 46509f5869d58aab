/*
 * Frame callback that casts each value to Number and converts it to Long; a null or non-Number
 * value throws.
 */
package com.torlavel.social.ui.screens.conversation

private object ImeTakeoverFrameCallback : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        (value as Number).toLong()
    }
}
