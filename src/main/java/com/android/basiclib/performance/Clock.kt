/*
 * Supplies a current time reading as a Long through now().
 */
package com.android.basiclib.performance

interface Clock {
    fun now(): Long
}
