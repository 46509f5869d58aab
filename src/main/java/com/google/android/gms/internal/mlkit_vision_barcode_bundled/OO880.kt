package com.google.android.gms.internal.mlkit_vision_barcode_bundled

import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.TimelineRecorder
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

/**
 * The app's own static helpers that the build merged into one class under this name: the Hilt
 * entry-point lookup, the supervisor job of the app's scopes, and the AI-test request records.
 */
object OO880 {

    /** Hilt's EntryPoints.get: the entry point of the given type from a component owner. */
    @JvmStatic
    fun <T> I1I(component: Any, entryPoint: Class<T>): T = EntryPoints.get(component, entryPoint)

    /** A SupervisorJob: one failed child does not cancel the scope. */
    @JvmStatic
    fun IL1Iii(): CompletableJob = SupervisorJob()

    /** Records that a request to the endpoint is made; true when the recorder took the event. */
    @JvmStatic
    fun Ilil(endpoint: AiTestApiEndpoint, recorder: TimelineRecorder): Boolean =
        recorder.record("api_request", "endpoint", endpoint.token)

    /** Records a paged request to the endpoint: the first page (empty cursor) or a next one. */
    @JvmStatic
    fun l丨Li1LL(endpoint: AiTestApiEndpoint, cursor: String) {
        AiTestTimelineRecorder.record("api_request", "page", endpoint.token + ":" + if (cursor.isEmpty()) "first" else "next")
    }
}
