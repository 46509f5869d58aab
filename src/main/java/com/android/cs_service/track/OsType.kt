/*
 * Five integer-coded categories, each carrying its numeric code in value.
 */
package com.android.cs_service.track

enum class OsType(val value: Int) {
    State(1),
    Care(2),
    Callback(3),
    Letter(4),
    Task(5),
}
