package authlistener

/** Told by UserManager when a user logs in and when the login is cleared. */
interface AuthLogoutListener {
    fun onLogin()
    fun onLogout()
}
