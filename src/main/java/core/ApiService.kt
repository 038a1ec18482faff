/*
 * Declares the REST calls that SplashRepository and LogoutPagingSource make through Retrofit, each
 * resolved against ApiClient.baseUrl. Every call suspends and returns Response. A non-2xx status
 * therefore comes back as a response to inspect, while a network failure is thrown as IOException.
 */
package core

import app.rentatra.android.network.response.Categories
import app.rentatra.android.network.response.GetAllPagesResponseList
import app.rentatra.android.network.response.InitApiResponse
import app.rentatra.android.network.response.LogOutResponse
import app.rentatra.android.network.response.MasterTokenResponse
import app.rentatra.android.network.response.Tags
import app.rentatra.android.network.response.settingsResponse.SettingsResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    /**
     * Sends the client pair as form fields; Field parameters require FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("token")
    suspend fun getToken(@Field("client_id") clientId: String, @Field("client_secret") clientSecret: String): Response<MasterTokenResponse>

    /**
     * The header value must already carry its scheme; the repository adds the Bearer prefix.
     */
    @GET("init")
    suspend fun getInitApi(@Header("Authorization") authorization: String): Response<InitApiResponse>

    @GET("settings")
    suspend fun getSettings(@Header("Authorization") authorization: String): Response<SettingsResponse>

    @GET("pages")
    suspend fun getAllPages(@Header("Authorization") authorization: String): Response<List<GetAllPagesResponseList>>

    /**
     * The id fills the path segment and is URL-encoded by Retrofit.
     */
    @GET("pages/{id}")
    suspend fun getPagesDetails(@Header("Authorization") authorization: String, @Path("id") id: String): Response<GetAllPagesResponseList>

    /**
     * HeaderMap takes every header from the caller, Authorization included. page is 1-based, as
     * pageNumber computes it.
     */
    @GET("posts")
    suspend fun getPosts(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("per_page") perPage: Int): Response<List<GetAllPagesResponseList>>

    @GET("posts/{id}")
    suspend fun getPostDetails(@Header("Authorization") authorization: String, @Path("id") id: String): Response<GetAllPagesResponseList>

    @GET("categories")
    suspend fun getAllCategories(@Header("Authorization") authorization: String): Response<List<Categories>>

    /**
     * Each map entry becomes one query parameter, so the caller chooses the search keys.
     */
    @GET("tags")
    suspend fun getAllTagsSearch(@Header("Authorization") authorization: String, @QueryMap search: Map<String, String>): Response<List<Tags>>

    @GET("tags")
    suspend fun getTags(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("per_page") perPage: Int): Response<List<Tags>>

    /**
     * Logout sends only headers, with no body.
     */
    @POST("logout")
    suspend fun logout(@HeaderMap headers: Map<String, String>): Response<LogOutResponse>
}
