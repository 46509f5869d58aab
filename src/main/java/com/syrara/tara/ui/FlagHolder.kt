/*
 * Mutable holder for one Boolean flag that starts as false.
 */
package com.syrara.tara.ui

class FlagHolder {
    var flag: Boolean = false
}
