/*
 * Four AsrStage values, PREPARE to STOP; nothing here orders them.
 */
package com.torlavel.social.manager

enum class AsrStage {
    PREPARE,
    START,
    FEED_AUDIO,
    STOP,
}
