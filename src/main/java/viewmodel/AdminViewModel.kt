/*
 * Serves a paged logout listing and a single logout request. The pager builds a fresh
 * LogoutPagingSource from the api, token and listener each time paging starts or is invalidated.
 * It caches the stream in viewModelScope so it survives configuration changes. logoutService runs
 * the request in a coroutine and posts the raw response to logoutResult.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.rentatra.android.network.response.LogOutResponse
import kotlinx.coroutines.launch
import listener.LogoutListener
import paging.LogoutPagingSource
import retrofit2.Response
import core.ApiService
import core.AuthStore

class AdminViewModel(private val api: ApiService) : ViewModel() {

    var logoutListener: LogoutListener? = null

    var token = ""
    val logoutPagingData = Pager(
        config = PagingConfig(pageSize = 20)
    ) {
        // The token and listener are read when each source is built, so both must be set before
        // the flow is collected. A null listener throws here.
        LogoutPagingSource(api, token, logoutListener!!)
    }.flow.cachedIn(viewModelScope)

    // Created but never read
    private val _logoutState = MutableLiveData<Response<LogOutResponse>>()

    private val _logoutResult = MutableLiveData<Response<LogOutResponse>>()
    val logoutResult: LiveData<Response<LogOutResponse>> get() = _logoutResult

    fun logoutService() {
        viewModelScope.launch {
            val headers = HashMap<String, String>()
            headers["Authorization"] = "Bearer ${AuthStore.token}"
            headers["key"] = "YOUR_API_KEY"
            headers["Content-Type"] = "application/json"
            headers["X-App-Device-Type"] = "android"
            _logoutResult.value = api.logout(headers)
        }
    }
}
