/*
 * Wraps the ApiService calls for the splash flow and the paging sources. It adds the bearer prefix
 * to token arguments and sends every response through one converter.
 */
package repository

import com.google.gson.Gson
import core.ApiResult
import core.ApiService
import credentials.AmsCredentials
import java.io.IOException
import retrofit2.Response

/**
 * One call per view-model request. Each turns the server's answer, or a failed connection, into an
 * ApiResult.
 */
class SplashRepository(private val apiService: ApiService) {

    /**
     * Reads AmsCredentials when called, so AmsCredentials.save must come first.
     */
    suspend fun getToken() =
        call { apiService.getToken(AmsCredentials.clientId, AmsCredentials.clientSecret) }

    suspend fun getInitApi(token: String) = call { apiService.getInitApi(bearer(token)) }

    suspend fun getSettings(masterToken: String) = call { apiService.getSettings(bearer(masterToken)) }

    suspend fun getAllPages(token: String) = call { apiService.getAllPages(bearer(token)) }

    suspend fun getPagesDetails(token: String, param: String) =
        call { apiService.getPagesDetails(bearer(token), param) }

    suspend fun getPostDetails(token: String, param: String) =
        call { apiService.getPostDetails(bearer(token), param) }

    suspend fun getAllCategories(token: String) = call { apiService.getAllCategories(bearer(token)) }

    suspend fun getAllTagsSearch(token: String, searchMap: Map<String, String>) =
        call { apiService.getAllTagsSearch(bearer(token), searchMap) }

    /**
     * Header maps pass through untouched, so the caller sets Authorization.
     */
    suspend fun getPosts(headers: Map<String, String>, page: Int, perPage: Int) =
        call { apiService.getPosts(headers, page, perPage) }

    suspend fun getTags(headers: Map<String, String>, page: Int, perPage: Int) =
        call { apiService.getTags(headers, page, perPage) }

    private fun bearer(token: String) = "Bearer $token"

    /**
     * Only IOException becomes an error result; other exceptions, coroutine cancellation included,
     * reach the caller.
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): ApiResult<T> = try {
        val response = request()
        if (response.isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            ApiResult.Success(response.body() as T)
        } else {
            // The error stream can be read only once. A non-JSON body makes Gson throw and the
            // message is dropped, and a missing body gives null from fromJson.
            val body = try {
                Gson().fromJson(response.errorBody()?.string(), ApiResult.ErrorBody::class.java)
            } catch (e: Exception) {
                null
            }
            ApiResult.Error(response.code(), body)
        }
    } catch (e: IOException) {
        // Code 0 marks that no HTTP answer came, e.g. after a timeout, and keeps the exception's
        // message.
        ApiResult.Error(0, ApiResult.ErrorBody(e.message))
    }
}
