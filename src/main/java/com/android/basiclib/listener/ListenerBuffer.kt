package com.android.basiclib.listener

object ListenerBuffer {
    /**
     * Shared mutable list with no locking, so all access must stay on one thread.
     */
    val items: ArrayList<Any?> = ArrayList<Any?>()
}
