/*
 * Maps each fortune question category to a fixed integer code, 1 through 5.
 */
package com.torlavel.lucky.data

//@formatter:off
enum class DailyFortuneQuestionType(val value: Int) {
    Business(1),
    Academic(2),
    Love(3),
    Wear(4),
    Diet(5)
}
