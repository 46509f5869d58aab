/*
 * Pairs each failure toast kind with the lowercase string kept as its timeline value.
 */
package com.torlavel.social.viewmodel.taranet

enum class MomentFeedDispatchFailureToastKind(val timelineValue: String) {
    Retry("retry"),
    Service("service"),
}
