package com.torlavel.social.model.conversation

// Falls back to newest-first by createTimeMs when the base comparator reports a tie.
class CreateTimeTieComparator<T>(
    private val baseComparator: Comparator<T>
) : Comparator<T> {
    /**
     * Elements must be IndexedValue wrapping a MessagePreview, or the casts throw once the base
     * comparator ties.
     */
    override fun compare(o1: T, o2: T): Int {
        val baseResult = baseComparator.compare(o1, o2)
        if (baseResult != 0) return baseResult
        // Arguments are swapped so larger createTimeMs sorts first; a null time counts as 0 and
        // sorts last.
        return compareValues(
            ((o2 as IndexedValue<*>).value as MessagePreview).createTimeMs ?: 0L,
            ((o1 as IndexedValue<*>).value as MessagePreview).createTimeMs ?: 0L
        )
    }
}
