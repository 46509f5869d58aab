/*
 * Writes AI-test timeline events for API requests. One form goes through a recorder the caller
 * passes and returns whether it took the event. The other goes straight to AiTestTimelineRecorder
 * and adds a page marker.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled

import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.TimelineRecorder

/**
 * The app's own static helpers that the build merged into one class under this name: the AI-test
 * request records.
 */
object AiTestApiRecords {

    /** Records that a request to the endpoint is made; true when the recorder took the event. */
    @JvmStatic
    fun recordRequest(endpoint: AiTestApiEndpoint, recorder: TimelineRecorder): Boolean =
        recorder.record("api_request", "endpoint", endpoint.token)

    /** Records a paged request to the endpoint: the first page (empty cursor) or a next one. */
    @JvmStatic
    fun recordPage(endpoint: AiTestApiEndpoint, cursor: String) {
        // An empty cursor records the endpoint token followed by ":first"; any other cursor
        // records it followed by ":next".
        AiTestTimelineRecorder.record("api_request", "page", endpoint.token + ":" + if (cursor.isEmpty()) "first" else "next")
    }
}
