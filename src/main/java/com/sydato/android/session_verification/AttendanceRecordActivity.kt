/*
 * Loads a session's capacity and its paginated attendance record from the attendance API into a
 * list with sticky headers. Search mode swaps the toolbar and list for a search view and a
 * separate result list. query doubles as the mode flag: null means browsing, and any string, even
 * an empty one, means searching. Every request goes through RecordCallback, which sends a body to
 * onSuccess, a 403 to the permission-revoked handling, and anything else to a snackbar. Deleting a
 * record unverifies it on the server, then reloads the record and reruns the current search.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.AttendanceRecordResponse
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics
import com.sydato.android.session_verification.presenter.MixpanelAttendanceVerificationMetrics
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.AttendanceRecordAdapter
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.android.session_verification.view.AttendanceRecordSearchAdapter
import com.sydato.models.PaginatedResponse
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.module_common.activity.ModuleActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter

import java.net.HttpURLConnection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A session's attendance record (module "attendance-record", extra "sessionId"): its capacity, then every
 * verification by day, newest first; searchable by attendee name; a record's menu deletes it (unverifies).
 */
class AttendanceRecordActivity : ModuleActivity(), AttendanceRecordItemView.DeleteListener {

    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    private val metrics = MixpanelAttendanceVerificationMetrics()

    private var sessionId: Long = 0
    private lateinit var space: String
    private lateinit var adapter: AttendanceRecordAdapter
    private lateinit var searchAdapter: AttendanceRecordSearchAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var searchView: ComponentSearchView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchRecyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private var query: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_record)

        // The extra may be of any type: it goes through toString and toLong, so a Long or a
        // numeric string both work. A missing extra gives 0.
        sessionId = intent.extras?.get(SessionVerificationActivity.KEY_SESSION_ID)?.toString()?.toLong() ?: 0
        // Falls back to the current space when no space uid is given.
        space = spaceUid ?: SpacesManager.get().currentSpace.uid

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.ATTENDANCE_RECORD_TITLE)

        // Both adapters report deletes back to this activity through onDeletePressed.
        adapter = AttendanceRecordAdapter(guideId, this)
        searchAdapter = AttendanceRecordSearchAdapter(guideId, this)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
        searchRecyclerView = findViewById(R.id.searchRecyclerView)
        searchRecyclerView.adapter = searchAdapter
        emptyView = findViewById(R.id.emptyView)

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener { refresh() }

        searchView = findViewById(R.id.searchView)
        // Hidden until search mode is entered from the menu.
        searchView.visibility = View.GONE
        searchView.setMinCharacters(MIN_QUERY_LENGTH)
        // The back button leaves search mode, while clearing, typing and submitting all rerun
        // search.
        searchView.addSearchListener(object : SearchViewPresenter.SearchListener {
            override fun onBack() = setSearchMode(false)

            override fun onClear() = search("")

            override fun onQueryChanged(query: String) = search(query)

            override fun onQuerySubmitted(query: String) = search(query)
        })

        // Recorded on every creation, including recreation.
        metrics.onAttendanceRecordViewed(sessionId)
        refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.SEARCH_HINT)
                .setIcon(R.drawable.ic_search_24)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.search -> {
                setSearchMode(true)
                searchView.focusEditText()
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The first back press leaves search mode; the next one closes the activity.
     */
    override fun onBackPressed() {
        if (query != null) {
            setSearchMode(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun setSearchMode(searchMode: Boolean) {
        // This sets the mode flag. Leaving search mode makes query null, so a search reply still
        // in flight no longer matches and is dropped.
        query = if (searchMode) "" else null
        toolbar.visibility = if (searchMode) View.GONE else View.VISIBLE
        searchView.visibility = if (searchMode) View.VISIBLE else View.GONE
        swipeRefreshLayout.visibility = if (searchMode) View.GONE else View.VISIBLE
        searchRecyclerView.visibility = if (searchMode) View.VISIBLE else View.GONE
        searchAdapter.clear()
        emptyView.visibility = View.GONE
    }

    /**
     * Sends two independent requests. The spinner stops when the last record page arrives or when
     * any request fails.
     */
    private fun refresh() {
        swipeRefreshLayout.isRefreshing = true
        api.getCapacityForSession(productIdentifier, sessionId, space).enqueue(object : RecordCallback<SessionCapacityUpdate>() {
            override fun onSuccess(body: SessionCapacityUpdate) {
                adapter.setSessionCapacityInfo(body)
            }
        })
        api.getAttendanceRecordForSession(productIdentifier, sessionId, space).enqueue(RecordPageCallback(true))
    }

    private fun search(query: String) {
        this.query = query
        // For example, "an" only clears the results, while "ann" sends a request.
        if (query.length < MIN_QUERY_LENGTH) {
            searchAdapter.clear()
            emptyView.visibility = View.GONE
            return
        }
        api.searchAttendanceRecordForSession(productIdentifier, sessionId, query, space)
                .enqueue(object : RecordCallback<PaginatedResponse<AttendanceRecordItem>>() {
                    override fun onSuccess(body: PaginatedResponse<AttendanceRecordItem>) {
                        // Replies can arrive out of order, so only the reply for the latest query
                        // is shown. For example, if the user types "ann" and then "anna", a late
                        // reply for "ann" is ignored.
                        if (query == this@AttendanceRecordActivity.query) {
                            searchAdapter.setItems(body.results)
                            emptyView.visibility = if (body.results.isEmpty()) View.VISIBLE else View.GONE
                        }
                    }
                })
    }

    override fun onDeletePressed(deletedItem: AttendanceRecordItem) {
        // The same method value is sent to the server and to the metrics.
        val method = AttendanceVerificationMetrics.DeleteMethod.ATTENDANCE_RECORD
        api.unverifyAttendee(productIdentifier, deletedItem.id, method.value, space).enqueue(object : RecordCallback<UnverifyResponse>() {
            override fun onSuccess(body: UnverifyResponse) {
                metrics.onVerificationDeleted(sessionId, deletedItem.attendee, method)
                refresh()
                // Reruns the search only in search mode, so the result list also drops the deleted
                // record.
                query?.let { search(it) }
            }
        })
    }

    /**
     * Each page requests the next one from the URL in body.next. The first page replaces the items
     * and later pages are appended, so a record of three pages takes three requests in sequence.
     */
    private inner class RecordPageCallback(private val firstPage: Boolean) : RecordCallback<AttendanceRecordResponse>() {
        override fun onSuccess(body: AttendanceRecordResponse) {
            val items: MutableList<Any> = body.results.toMutableList()
            if (firstPage) {
                adapter.setItems(items)
            } else {
                adapter.addItems(items)
            }
            if (body.next != null) {
                api.getAttendanceRecordForSession(body.next, space).enqueue(RecordPageCallback(false))
            } else {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private abstract inner class RecordCallback<T> : Callback<T> {
        abstract fun onSuccess(body: T)

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Retrofit gives a null body for an unsuccessful status, so a 403 is only checked when
            // there is no body.
            val body = response.body()
            when {
                body != null -> onSuccess(body)
                response.code() == HttpURLConnection.HTTP_FORBIDDEN -> onPermissionRevoked()
                else -> onFailure(call, RuntimeException(response.message()))
            }
        }

        /**
         * Any failure, including a failed capacity request, stops the spinner even if record pages
         * are still loading.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            swipeRefreshLayout.isRefreshing = false
            Snackbar.make(recyclerView, R.string.ATTENDANCE_RECORD_FAILED, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun onPermissionRevoked() {
        // If show returns false, the activity finishes at once; otherwise finishing is left to the
        // callback passed to the builder.
        if (!GuidePermissionRevokedDialogBuilder(this, guide) { finish() }.show()) {
            finish()
        }
    }

    companion object {
        /**
         * Shared by the search view's own minimum and by the check in search.
         */
        private const val MIN_QUERY_LENGTH = 3
    }
}
