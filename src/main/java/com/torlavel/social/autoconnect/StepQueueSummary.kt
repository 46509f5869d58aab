/*
 * Renders steps as one comma-separated string of type#seq pairs; for example, two steps give
 * "X#1,Y#2".
 */
package com.torlavel.social.autoconnect

internal fun Iterable<AutoConnectStep>.toStepQueueSummary(): String =
    joinToString(separator = ",") { step -> "${step.stepType}#${step.stepSeq}" }
