/*
 * Reports how the latest remote refresh ended for a page state.
 */
package com.torlavel.social.model.identity

enum class OwnUserQrRefreshOutcome {
    NONE,
    SUCCESS,
    FAILURE,
}
