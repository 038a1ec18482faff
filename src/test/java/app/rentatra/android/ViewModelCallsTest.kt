/*
 * Calls SplashViewModel and AdminViewModel directly against the stub server and checks their
 * LiveData results and paged flows. Each call runs asynchronously, so result and load repeat the
 * looper through StubSite until a value or final load state appears. The master token is fetched
 * lazily, once per test instance, and only tests that need it send POST /token. Paging tests
 * install headers, a context and a listener through paged before reading the flows.
 */
package app.rentatra.android

import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import app.rentatra.android.network.response.GetAllPagesResponseList
import app.rentatra.android.network.response.MasterTokenResponse
import core.ApiClient
import core.ApiResult
import core.AuthStore
import credentials.AmsCredentials
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listener.LogoutListener
import listener.PagingListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.SplashRepository
import viewmodel.AdminViewModel
import viewmodel.SplashViewModel

@RunWith(RobolectricTestRunner::class)
class ViewModelCallsTest {
    /**
     * Declared before viewModel because property initializers run in order, and StubSite must set
     * ApiClient.baseUrl before getService is called.
     */
    private val site = StubSite()
    private val scope = MainScope()
    private val viewModel = SplashViewModel(SplashRepository(ApiClient.getService()))
    private val errors = mutableListOf<String>()
    /**
     * Lazy, so tests that never read it skip the token request. This is why the paging test drops
     * exactly one logged request.
     */
    private val token by lazy {
        AmsCredentials.clientId = StubSite.CLIENT_ID
        AmsCredentials.clientSecret = StubSite.CLIENT_SECRET
        viewModel.loadToken()
        site.waitFor { viewModel.tokenResult.value != null }
        ((viewModel.tokenResult.value as ApiResult.Success).data as MasterTokenResponse).access_token
    }

    @After
    fun stop() {
        scope.cancel()
        site.stop()
    }

    /**
     * The !! throws if nothing arrives within the wait. It works only while the LiveData still
     * holds null, which is why later calls on the same LiveData wait for a change instead.
     */
    private fun <T> result(call: () -> Unit, value: () -> ApiResult<T>?): ApiResult<T> {
        call()
        site.waitFor { value() != null }
        return value()!!
    }

    private fun <T : Any> load(flow: Flow<PagingData<T>>): List<T> {
        val presenter = object : PagingDataPresenter<T>() {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
        }
        scope.launch { flow.collectLatest { presenter.collectFrom(it) } }
        // Stops once appending reaches the end or fails. For example, five posts with per_page=6
        // end after one page.
        site.waitFor { presenter.loadStateFlow.value?.let { it.append.endOfPaginationReached || it.hasError } == true }
        // If the wait timed out, this returns whatever loaded so far.
        return presenter.snapshot().items
    }

    /**
     * Sets headers, context and listener before any flow is collected, so the paging sources use
     * this token and report failures into errors.
     */
    private fun paged(token: String) {
        viewModel.headers = hashMapOf("Authorization" to "Bearer $token")
        viewModel.appContext = RuntimeEnvironment.getApplication()
        viewModel.setListener(object : PagingListener {
            override fun onPagingError(message: String) {
                errors.add(message)
            }
        })
    }

    @Test
    fun contentCallsPostTheServersDataAndAnUnknownIdGives404() {
        val pages = result({ viewModel.getAllPages(token) }) { viewModel.allPagesResult.value }
        assertEquals(listOf("About us", "Contact", "Terms"), (pages as ApiResult.Success).data.map { it.title })
        val page = result({ viewModel.getPagesDetails(token, "2") }) { viewModel.pageDetailsResult.value }
        assertEquals("Contact", (page as ApiResult.Success).data.title)
        val post = result({ viewModel.getPostDetails(token, "14") }) { viewModel.postDetailsResult.value }
        assertEquals("Safety day", (post as ApiResult.Success).data.title)
        val categories = result({ viewModel.getAllCategories(token) }) { viewModel.categoriesResult.value }
        assertEquals("Offers", (categories as ApiResult.Success).data[1].name)
        // The server matches the search text against names without regard to case, so "TRAI" finds
        // both tags.
        val tags = result({ viewModel.getAllTagsSearch(token, mapOf("search" to "TRAI")) }) { viewModel.tagsSearchResult.value }
        assertEquals(listOf("trailer", "training"), (tags as ApiResult.Success).data.map { it.name })

        viewModel.getPostDetails(token, "99")
        // The earlier post result is still held, so this waits for a different value, not for a
        // non-null one.
        site.waitFor { viewModel.postDetailsResult.value != post }
        // The server builds the message from the path without its last letter, so "posts" and "99"
        // give "No post with id 99".
        assertEquals(ApiResult.Error<GetAllPagesResponseList>(404, ApiResult.ErrorBody("No post with id 99")), viewModel.postDetailsResult.value)
    }

    @Test
    fun postsAndTagsPageInTheServersOrder() {
        paged(token)
        assertEquals(listOf(11, 12, 13, 14, 15), load(viewModel.postPages).map { it.id })
        assertEquals(listOf(31, 32, 33, 34, 35), load(viewModel.tagPages).map { it.id })
        // Dropping the first entry removes the POST /token sent by the lazy token.
        assertEquals(listOf("GET /posts?page=1&per_page=6 200", "GET /tags?page=1&per_page=6 200"), site.server.requests.drop(1))
    }

    @Test
    fun refusedPagesCallOnPagingError() {
        // The server answers an unknown bearer token with 419. The posts message is the server's
        // own text, while the tags message comes from the app.
        paged("wrong")
        load(viewModel.postPages)
        load(viewModel.tagPages)
        assertEquals(listOf("Unauthenticated. Invalid Master token.", "Tags could not be loaded"), errors)
    }

    @Test
    fun logoutAnswersForTheUserTokenAndLogoutPagingSignsOutOn401() {
        val admin = AdminViewModel(ApiClient.getService())
        AuthStore.token = "user-token-ada"
        admin.logoutService()
        site.waitFor { admin.logoutResult.value != null }
        assertEquals("User logged out", admin.logoutResult.value!!.body()!!.message)
        AuthStore.token = "user-token-bob"
        admin.logoutService()
        // The first result is still held, so this waits until the code changes away from 200. The
        // second token is not in the server's user list, so it gets 401.
        site.waitFor { admin.logoutResult.value!!.code() != 200 }
        assertEquals(401, admin.logoutResult.value!!.code())

        var logouts = 0
        admin.logoutListener = object : LogoutListener {
            override fun onLogout() {
                logouts++
            }
        }
        admin.token = "user-token-ada"
        assertEquals(5, load(admin.logoutPagingData).size)
        // This view model never gets a token, so the server sees an empty one and answers 401. The
        // shared listener must then count exactly one logout.
        val signedOut = AdminViewModel(ApiClient.getService())
        signedOut.logoutListener = admin.logoutListener
        load(signedOut.logoutPagingData)
        assertEquals(1, logouts)
    }
}
