/*
 * Names three task modes (create, overwrite, re-edit), each with a fixed integer value.
 */
package com.torlavel.social.viewmodel.task

enum class TaraTaskType(val value: Int) {
    CREATE(1),
    OVER_WRITE(2),
    REEDIT(3)
}
