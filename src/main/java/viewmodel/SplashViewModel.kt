/*
 * Loads startup and content data from SplashRepository and hands each result to the UI through its
 * own LiveData. Every loader launches a coroutine in viewModelScope, waits for the repository call
 * and replaces the stored ApiResult. A repeated call overwrites the earlier value, and whichever
 * call finishes last wins. Two cached pagers build post and tag sources from the shared headers
 * map and the paging listener. setListener, and appContext for tags, must be set before those
 * flows are collected.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.rentatra.android.network.response.Categories
import app.rentatra.android.network.response.GetAllPagesResponseList
import app.rentatra.android.network.response.InitApiResponse
import app.rentatra.android.network.response.MasterTokenResponse
import app.rentatra.android.network.response.Tags
import app.rentatra.android.network.response.settingsResponse.SettingsResponse
import app.rentatra.android.ui.adapters.PostPagingSource
import app.rentatra.android.ui.adapters.TagspagingSource
import repository.SplashRepository
import kotlinx.coroutines.launch
import listener.PagingListener
import core.ApiResult

class SplashViewModel(private val repository: SplashRepository) : ViewModel() {

    /**
     * This is set only through setListener. It is read with !! when a paging source is built, so
     * it must not be null by then.
     */
    private var pagingListener: PagingListener? = null

    var appContext: Context? = null

    private val _tokenResult = MutableLiveData<ApiResult<MasterTokenResponse>>()
    val tokenResult: LiveData<ApiResult<MasterTokenResponse>> get() = _tokenResult

    private val _settingsResult = MutableLiveData<ApiResult<SettingsResponse>>()
    val settingsResult: LiveData<ApiResult<SettingsResponse>> get() = _settingsResult

    private val _initResult = MutableLiveData<ApiResult<InitApiResponse>>()
    val initResult: LiveData<ApiResult<InitApiResponse>> get() = _initResult

    // Created but never read
    private val _extraResult = MutableLiveData<ApiResult<Any>>()
    private val _extraResult2 = MutableLiveData<ApiResult<Any>>()

    private val _postDetailsResult = MutableLiveData<ApiResult<GetAllPagesResponseList>>()
    val postDetailsResult: LiveData<ApiResult<GetAllPagesResponseList>> get() = _postDetailsResult

    private val _allPagesResult = MutableLiveData<ApiResult<List<GetAllPagesResponseList>>>()
    val allPagesResult: LiveData<ApiResult<List<GetAllPagesResponseList>>> get() = _allPagesResult

    private val _pageDetailsResult = MutableLiveData<ApiResult<GetAllPagesResponseList>>()
    val pageDetailsResult: LiveData<ApiResult<GetAllPagesResponseList>> get() = _pageDetailsResult

    private val _categoriesResult = MutableLiveData<ApiResult<List<Categories>>>()
    val categoriesResult: LiveData<ApiResult<List<Categories>>> get() = _categoriesResult

    private val _tagsResult = MutableLiveData<ApiResult<List<Tags>>>()
    val tagsResult: LiveData<ApiResult<List<Tags>>> get() = _tagsResult

    private val _tagsSearchResult = MutableLiveData<ApiResult<List<Tags>>>()
    val tagsSearchResult: LiveData<ApiResult<List<Tags>>> get() = _tagsSearchResult

    /**
     * This map is read each time a paging source is built, so changes reach only sources created
     * afterwards, such as after a refresh.
     */
    var headers = HashMap<String, String>()

    /**
     * With a page size of 2, each load asks for two items. cachedIn keeps loaded pages for new
     * collectors while the view model lives.
     */
    val postPages = Pager(
        config = PagingConfig(pageSize = 2)
    ) {
        PostPagingSource(repository, headers, pagingListener!!)
    }.flow.cachedIn(viewModelScope)

    val tagPages = Pager(
        config = PagingConfig(pageSize = 2)
    ) {
        // Tag sources also need appContext, and this line throws if it is still null.
        TagspagingSource(repository, headers, pagingListener!!, appContext!!)
    }.flow.cachedIn(viewModelScope)

    fun loadSettings(masterToken: String) {
        viewModelScope.launch {
            // Setting value directly works here because viewModelScope runs on the main thread.
            _settingsResult.value = repository.getSettings(masterToken)
        }
    }

    fun loadToken() {
        viewModelScope.launch {
            _tokenResult.value = repository.getToken()
        }
    }

    fun setListener(listener: PagingListener) {
        pagingListener = listener
    }

    fun getAllCategories(token: String) {
        viewModelScope.launch {
            _categoriesResult.value = repository.getAllCategories(token)
        }
    }

    fun getAllPages(token: String) {
        viewModelScope.launch {
            _allPagesResult.value = repository.getAllPages(token)
        }
    }

    /**
     * Search results go to their own LiveData, tagsSearchResult.
     */
    fun getAllTagsSearch(token: String, searchMap: Map<String, String>) {
        viewModelScope.launch {
            _tagsSearchResult.value = repository.getAllTagsSearch(token, searchMap)
        }
    }

    fun loadInitApi(token: String) {
        viewModelScope.launch {
            _initResult.value = repository.getInitApi(token)
        }
    }

    /**
     * Page and post details share a response type but land in separate LiveData, so observers of
     * one never see the other.
     */
    fun getPagesDetails(token: String, param: String) {
        viewModelScope.launch {
            _pageDetailsResult.value = repository.getPagesDetails(token, param)
        }
    }

    fun getPostDetails(token: String, param: String) {
        viewModelScope.launch {
            _postDetailsResult.value = repository.getPostDetails(token, param)
        }
    }

}
