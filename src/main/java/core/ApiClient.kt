/*
 * Builds a fresh Retrofit service with Gson on every call and reads baseUrl at that moment, so a
 * changed URL affects only later services.
 */
package core

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /** Set from the api_base_url setting at app start. */
    var baseUrl = ""

    fun getService(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
