/*
 * Told by LogoutPagingSource when a posts page comes back with status 401.
 */
package listener

interface LogoutListener {
    fun onLogout()
}
