/*
 * Sends startup admission messages to AppLogger under one component name, at INFO, WARN or ERROR
 * level.
 */
package com.torlavel.social.startup

import android.os.Process
import android.util.Log
import logging.AppLogger
import logging.ThrowableFormatter

object StartupAdmissionLog {
    fun info(message: String) {
        log(message, Log.INFO, null)
    }

    fun warn(message: String) {
        log(message, Log.WARN, null)
    }

    fun error(message: String, throwable: Throwable? = null) {
        log(message, Log.ERROR, throwable)
    }

    internal fun log(message: String, level: Int, throwable: Throwable?) {
        // runCatching swallows any failure while formatting or logging, so these calls never
        // throw. The process id is appended, and the throwable chain follows on a new line.
        runCatching {
            val throwableChain = throwable?.let {
                "\n" + ThrowableFormatter.formatChain(it)
            }.orEmpty()
            AppLogger.log(
                component = "StartupAdmission",
                message = "$message pid=${Process.myPid()}$throwableChain",
                level = level,
            )
        }
    }
}
