/*
 * Keeps the launch client pair for SplashRepository.getToken, which reads the fields at call time.
 */
package credentials

import android.content.Context

/**
 * The client pair handed over at launch: stored for the next start and held for the token request.
 */
object AmsCredentials {
    var clientId = ""
    var clientSecret = ""

    fun save(context: Context, id: String, secret: String) {
        // Written to MY_NEW_PREFERENCES in the background, while the in-memory fields are set at
        // once.
        context.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("AMS_CLIENT_ID", id)
            .putString("AMS_CLIENT_SECRET", secret)
            .apply()
        clientId = id
        clientSecret = secret
    }
}
