/*
 * Turns server notices into conversation events, drops those marked Ignore, asks the store which
 * remain unprocessed, applies them, then records them as processed. Recording runs only after
 * applying succeeds, so a failed apply leaves events unrecorded. Every failure comes back as a
 * failed Result. With defaults, batches apply one event at a time, nothing is filtered and nothing
 * is recorded.
 */
package com.torlavel.social.data.conversation

import app.social.model.ServerNotice

class ConversationNoticeDispatcher(
    private val processor: (ServerNotice) -> ConversationNoticeEvent,
    private val applyEvent: suspend (ConversationNoticeEvent) -> Result<Unit>,
    private val applyEvents: suspend (List<ConversationNoticeEvent>, String?) -> Result<Unit> = { events, _ ->
        runCatching {
            // Stops at the first failing event; events before it stay applied.
            events.forEach { event -> applyEvent(event).getOrThrow() }
        }
    },
    private val selectUnprocessedEvents: suspend (List<ConversationNoticeEvent>, String?) -> Result<List<ConversationNoticeEvent>> =
        { events, _ -> Result.success(events) },
    private val recordProcessedEvents: suspend (List<ConversationNoticeEvent>, String?) -> Result<Unit> =
        { _, _ -> Result.success(Unit) }
) {
    // Wires the lambdas to a processor, repository and processed-notice store through method
    // references.
    constructor(
        processor: ConversationNoticeProcessor,
        repository: ConversationRepository,
        processedNoticeStore: ConversationProcessedNoticeStore
    ) : this(
        processor = processor::process,
        applyEvent = repository::applyNoticeEvent,
        applyEvents = repository::applyNoticeEvents,
        selectUnprocessedEvents = processedNoticeStore::selectUnprocessed,
        recordProcessedEvents = processedNoticeStore::recordProcessed
    )

    suspend fun dispatch(notice: ServerNotice): Result<ConversationNoticeEvent> {
        return runCatching {
            val event = processor(notice)
            if (event is ConversationNoticeEvent.Ignore) {
                return@runCatching event
            }
            // The single-notice path passes no owner id.
            val filteredEvents = selectUnprocessedEvents(listOf(event), null).getOrThrow()
            // Yields Ignore without applying when the store returns no event, or more than one.
            val filteredEvent = filteredEvents.singleOrNull() ?: return@runCatching ConversationNoticeEvent.Ignore
            applyEvent(filteredEvent).getOrThrow()
            recordProcessedEvents(filteredEvents, null).getOrThrow()
            filteredEvent
        }
    }

    suspend fun dispatchBatch(
        notices: List<ServerNotice>,
        expectedOwnerUserId: String? = null
    ): Result<List<ConversationNoticeEvent>> {
        return runCatching {
            val processedEvents = notices
                .map(processor)
                .filterNot { it is ConversationNoticeEvent.Ignore }
            val filteredEvents = selectUnprocessedEvents(processedEvents, expectedOwnerUserId).getOrThrow()
            // An empty result skips both applying and recording.
            if (filteredEvents.isEmpty()) {
                return@runCatching filteredEvents
            }
            // The owner id goes to applying and recording as well as filtering.
            applyEvents(filteredEvents, expectedOwnerUserId).getOrThrow()
            recordProcessedEvents(filteredEvents, expectedOwnerUserId).getOrThrow()
            filteredEvents
        }
    }
}
