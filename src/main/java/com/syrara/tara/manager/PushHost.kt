/*
 * Enumerates five host names, each carried as its lowercase string value.
 */
package com.syrara.tara.manager

enum class PushHost(val value: String) {
    USER("user"),
    MESSAGE("message"),
    ACTION("action"),
    LOGIN("login"),
    HOME("home"),
}
