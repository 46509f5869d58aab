/*
 * Empty marker type for handles returned when a metric is admitted.
 */
package com.torlavel.social.performance

interface PerformanceAdmission
