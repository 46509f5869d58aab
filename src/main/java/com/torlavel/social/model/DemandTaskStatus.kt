/*
 * Enum of demand task states, each tied to an integer code in value.
 */
package com.torlavel.social.model

enum class DemandTaskStatus(val value: Int) {
    Running(1),
    Stop(2),
}
