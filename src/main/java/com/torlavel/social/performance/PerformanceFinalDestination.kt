/*
 * Pages that can be the destination of a final-ready handoff.
 */
package com.torlavel.social.performance

enum class PerformanceFinalDestination { DISCOVER, ME_HOME }
