/*
 * Launch routes: AUTO waits for logSuccess, LOGIN and GUIDE finish immediately.
 */
package com.syrara.tara.performance

internal enum class StartupPerformanceRoute { AUTO, LOGIN, GUIDE }
