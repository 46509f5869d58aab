/*
 * Lists the four decisions the settled-action dispatcher makes per call.
 */
package com.torlavel.social.ime

enum class ImeSettledDispatchAction {
    RunNow,
    DismissAndWait,
    KeepWaiting,
    RunPending,
}
