/*
 * Lists the states a guest's view of a profile can take.
 */
package com.torlavel.social.viewmodel.profile

enum class GuestProfileAccessPresentation {
    Pending,
    Banned,
    Blocked,
    Normal
}
