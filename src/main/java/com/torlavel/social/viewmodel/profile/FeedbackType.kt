/*
 * Feedback categories, each carrying a numeric code in value.
 */
package com.torlavel.social.viewmodel.profile

enum class FeedbackType(val value: Int) {
    FEEDBACK_PROBLEM(1),
    OFFER_SUGGESTION(2),
}
