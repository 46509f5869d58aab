/*
 * Lists exactly two referral platform choices, MY_PROFILE and MY_REFERRAL, which carry no extra
 * data.
 */
package com.torlavel.social.viewmodel.profile

enum class ReferralPlatform { MY_PROFILE, MY_REFERRAL }
