/*
 * Three outcomes of an incremental write: inserted, replaced or ignored.
 */
package com.torlavel.social.data

enum class IncrementalWriteResult {
    INSERTED,
    REPLACED,
    IGNORED,
}
