package com.android.basiclib.listener

object ListenerBuffer {
    /**
     * Shared mutable list with no locking, so all access must stay on one thread.
     */
    val items: ArrayList<Any?> = ArrayList<Any?>()

    /** Tells each buffered [BooleanCallback] the answer (for example the privacy-policy choice). */
    fun notifyNotify(value: Boolean) {
        items.toList().forEach { (it as? BooleanCallback)?.onChanged(value) }
    }
}
