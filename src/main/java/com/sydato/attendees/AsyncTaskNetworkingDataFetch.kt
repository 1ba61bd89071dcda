/*
 * Runs off the main thread to gather attendees, connections, invitations and suggested connections
 * for the current user and guide product, combining on-disk caches with REST requests, and hands
 * the result to a listener on the main thread. doInBackground calls four fetchers in a fixed
 * order, each filling one mutable list field. constructResultObject then runs
 * assignConnectionStatus, which copies connection state from connection and invitation users onto
 * matching attendees and suggested users by legacyUserId. A request is made only when forced or
 * when the list is empty, and only with network; every list except attendees also needs a session
 * token. IOExceptions from requests are swallowed, so the task falls back to cached or earlier
 * data.
 */
package com.sydato.attendees

import android.content.Context
import android.os.AsyncTask

import com.sydato.attendees.cache.AttendeeCache
import com.sydato.attendees.cache.ConnectionCache
import com.sydato.attendees.cache.InvitationCache
import com.sydato.attendees.cache.SuggestedConnectionCache
import com.sydato.attendees.event.EventConnectInvitationUpdated
import com.sydato.attendees.suggestedconnections.SuggestedConnection
import com.sydato.attendees.util.ConnectionUserFactory
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.PaginatedResponse
import com.sydato.models.User
import com.sydato.models.util.UserUtil
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.NetworkUtil
import com.sydato.util.Util1

import java.io.IOException
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * The attendee cache is already read once during construction in init, before execute() runs the
 * background work.
 */
class AsyncTaskNetworkingDataFetch(private val context: Context, private val force: Boolean, guide: Guide?, private val listener: Listener) : AsyncTask<Void, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult>() {
    /**
     * Sentinel stored in guideId when no guide is given; getInvitations skips its guide filter
     * only when guideId equals it.
     */
    private val NO_GUIDE_VALUE = -1L
    private val DATA_UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
    /**
     * An empty identifier is used without a guide; it keys the attendee and suggestion caches and
     * their requests.
     */
    private val productIdentifier: String = guide?.productIdentifier ?: ""
    /**
     * Typed Any so it can hold either the guide's id or the Long sentinel; the guide filter
     * compares its toString() with each invitation's connectionGuide id.
     */
    private val guideId: Any = guide?.guideId ?: NO_GUIDE_VALUE

    private val api: NetworkingApi = RetrofitProvider.newBuilderApi(NetworkingApi::class.java)

    /**
     * Captured once at construction; assignConnectionStatus and getInvitations compare invitation
     * parties against GlobalsUtil.CURRENT_USER read again at that point.
     */
    private val currentUser: User? = GlobalsUtil.CURRENT_USER
    private val userId = currentUser?.legacyUserId

    private val attendeeCache = AttendeeCache(context, productIdentifier)
    private val connectionCache = ConnectionCache(context, userId)
    private val invitationCache = InvitationCache(context, userId)
    private val suggestedConnectionCache = SuggestedConnectionCache(context, productIdentifier, userId)

    private val connectionUserFactory = ConnectionUserFactory()

    /**
     * A null or empty value blocks the connection, invitation and suggestion requests through
     * shouldRequestNewDataIfLoggedIn; attendee requests do not check it.
     */
    private val jwt = BaseSessionState.getInstance().data

    /**
     * Both are fixed in init from whether the attendee cache was empty at construction, and they
     * are always opposite values.
     */
    private val shouldUpdateInProgress: Boolean
    private val shouldUpdateAtStartWithCache: Boolean

    /**
     * Working state written by the get* methods and read by assignConnectionStatus and the result
     * builder.
     */
    private var attendeeList: List<Attendee> = emptyList()
    private var connectionList: List<Connection> = emptyList()
    private var invitationList: MutableList<Invitation> = mutableListOf()
    private var suggestedConnectionList: List<SuggestedConnection> = emptyList()

    private val name = "AsyncTaskNetworkingDataFetch"

    init {
        attendeeList = loadAttendeesFromCache()
        shouldUpdateInProgress = attendeeList.isNullOrEmpty()
        shouldUpdateAtStartWithCache = !shouldUpdateInProgress
    }

    /**
     * Builds a map from legacyUserId to users that already carry a status: connection users first,
     * then the other party of each invitation involving the current user, so an invitation entry
     * overwrites a connection entry for the same id. It then copies status, guide name,
     * connectionId and invitationId onto matching attendees and suggested users. For example, a
     * connection whose user has id "42" gives attendee "42" ACTIVE and that connection's id. It
     * depends on getConnections and getInvitations having set those fields first.
     */
    private fun assignConnectionStatus() {
        if(currentUser != null) {

            val checkedInAttendeeMap = mutableMapOf<String, Attendee>()
            for (connection in connectionList) {
                if (connectionUserFactory.getConnectionUser(connection) != null) {
                    connectionUserFactory.getConnectionUser(connection)?.let {
                        val userId = it.legacyUserId

                        checkedInAttendeeMap[userId] = it
                    }
                }
            }

            for(invitation in invitationList) {
                if(GlobalsUtil.CURRENT_USER == invitation.inviter) {
                    checkedInAttendeeMap[invitation.invitee.legacyUserId] = invitation.invitee
                } else if(GlobalsUtil.CURRENT_USER == invitation.invitee && invitation.inviter != null) {
                    checkedInAttendeeMap[invitation.inviter.legacyUserId] = invitation.inviter
                }
            }

            for(attendee in attendeeList) {
                val userId = attendee.legacyUserId

                if (checkedInAttendeeMap.containsKey(userId)) {
                    val checkedInAttendee = checkedInAttendeeMap[userId]

                    attendee.connectionStatus = checkedInAttendee?.connectionStatus
                    attendee.connectionGuideName = checkedInAttendee?.connectionGuideName
                    // The containsKey check above means the entry exists, and only non-null users
                    // are put into the map.
                    attendee.connectionId = checkedInAttendee!!.connectionId
                    attendee.invitationId = checkedInAttendee!!.invitationId
                }
            }

            for(suggestedConnection in suggestedConnectionList) {
                val userId = suggestedConnection.user.legacyUserId

                if (checkedInAttendeeMap.containsKey(userId)) {
                    val checkedInAttendee = checkedInAttendeeMap[userId]

                    suggestedConnection.user.connectionStatus = checkedInAttendee?.connectionStatus
                    suggestedConnection.user.connectionGuideName = checkedInAttendee?.connectionGuideName
                    suggestedConnection.user.connectionId = checkedInAttendee!!.connectionId
                    suggestedConnection.user.invitationId = checkedInAttendee!!.invitationId
                }
            }
        }
    }

    /**
     * Null or empty input leaves the cache and its timestamp untouched. Checked-in attendees are
     * written, the others deleted, and timeChecked becomes the "since" value of the next
     * incremental request.
     */
    private fun cacheAttendees(attendees: List<Attendee>?, timeChecked: Long) {
        attendees?.let {
            if (attendees.isEmpty()) {
                return
            }

            val attendeesToCache = ArrayList<Attendee>()
            val attendeesToDelete = ArrayList<Attendee>()

            for (attendee in attendees) {
                if (attendee.isCheckedIn) {
                    attendeesToCache.add(attendee)
                } else {
                    attendeesToDelete.add(attendee)
                }
            }

            attendeeCache.write(attendeesToCache)
            attendeeCache.delete(attendeesToDelete)
            attendeeCache.updateLastTimeChecked(timeChecked)
        }
    }

    /**
     * The whole cache is replaced only when deleteAll succeeds; the timestamp is updated even if
     * it does not, so the stale cache still counts as fresh for a minute.
     */
    private fun cacheConnections(connections: List<Connection>?) {
        connections?.let {
            if (connections.isEmpty()) {
                return
            }

            if (connectionCache.deleteAll(true)) {
                connectionCache.write(connections)
            }

            connectionCache.updateLastTimeChecked()
        }
    }

    /**
     * Same replace-all pattern as cacheConnections, applied to invitations.
     */
    private fun cacheInvitations(invitations: List<Invitation>?) {
        invitations?.let {
            if (invitations.isEmpty()) {
                return
            }

            if (invitationCache.deleteAll(true)) {
                invitationCache.write(invitations)
            }

            invitationCache.updateLastTimeChecked()
        }
    }

    /**
     * Same replace-all pattern, applied to suggested connections.
     */
    private fun cacheSuggestedConnections(suggestedConnections: List<SuggestedConnection>?) {
        suggestedConnections?.let {
            if (suggestedConnections.isEmpty()) {
                return
            }

            if (suggestedConnectionCache.deleteAll(true)) {
                suggestedConnectionCache.write(suggestedConnections)
            }

            suggestedConnectionCache.updateLastTimeChecked()
        }
    }

    // Cached attendees plus newly checked-in ones, without those fetched as no longer checked in
    private fun combineAttendeesList(cachedAttendees: List<Attendee>?, fetchedAttendees: List<Attendee>?): List<Attendee>{
        // Example: cached [A,B,C], fetched [B' checked in, C not checked in, D checked in]. The
        // copy becomes [A,C,B'] after replacing B, then C's id is recorded and D is appended to
        // give [A,C,B',D], and the filter yields [A,B',D]. With no cached list the fetched list is
        // returned unfiltered; with both null the result is empty.
        var combinedAttendeeList = if (fetchedAttendees != null) fetchedAttendees else emptyList()
        if (cachedAttendees != null) {
            // Copying keeps the list passed in unmodified while entries are removed and appended.
            combinedAttendeeList = ArrayList(cachedAttendees)

            val fetchedAttendeeIds = LinkedHashSet<String>()
            fetchedAttendees?.let {
                for (attendee in fetchedAttendees) {
                    if (attendee.isCheckedIn) {
                        combinedAttendeeList.removeAll { it.legacyUserId == attendee.legacyUserId }
                        combinedAttendeeList.add(attendee)
                    } else {
                        fetchedAttendeeIds.add(attendee.legacyUserId)
                    }
                }
            }

            val attendeeList = ArrayList<Attendee>()
            for (attendee in combinedAttendeeList) {
                if (!fetchedAttendeeIds.contains(attendee.legacyUserId)) {
                    attendeeList.add(attendee)
                }
            }
            combinedAttendeeList = attendeeList
        } else if (fetchedAttendees == null) {
            combinedAttendeeList = emptyList()
        }
        return combinedAttendeeList
    }

    private fun constructResultObject(attendeeList:List<Attendee>, connectionList:List<Connection>,
                                                              invitationList:List<Invitation>,
                                    suggestedConnectionList:List<SuggestedConnection>): NetworkingDataFetchResult {
        assignConnectionStatus()

        val networkingDataFetchResult = NetworkingDataFetchResult()

        networkingDataFetchResult.attendees = attendeeList
        networkingDataFetchResult.connections = connectionList
        networkingDataFetchResult.invitations = invitationList
        networkingDataFetchResult.suggestedConnections = suggestedConnectionList

        return networkingDataFetchResult
    }

    /**
     * Reloads the cache, then requests only when forced or the cache is empty. It sends the
     * cache's last check time in seconds, follows every next link, and merges the pages into the
     * cached list.
     */
    private fun getAttendees() {
        attendeeList = loadAttendeesFromCache()

        val shouldRequestNewAttendees = shouldRequestNewData(attendeeList.isNullOrEmpty())

        if (shouldRequestNewAttendees) {
            try {
                // Taken before the request, so changes arriving while the pages download fall
                // after the stored time and are requested again next time.
                val timeChecked = System.currentTimeMillis()
                val fetchedAttendees = ArrayList<Attendee>()

                val attendeeApiList = api.getAttendees(productIdentifier, Util1.millisToSeconds(attendeeCache.lastTimeChecked)).execute().body()

                // A body of another type casts to null and skips the loop; the empty fetched list
                // then leaves the cache alone, and the combine returns a copy of the cached list.
                var attendeePaginatedResponse = attendeeApiList as? PaginatedResponse<Attendee>
                while (attendeePaginatedResponse?.results != null) {
                    fetchedAttendees.addAll(attendeePaginatedResponse.results)

                    if (attendeePaginatedResponse.next == null) {
                        break
                    }

                    val apiList = api.getMoreAttendees(attendeePaginatedResponse.next).execute().body()
                    attendeePaginatedResponse = apiList as PaginatedResponse<Attendee>?
                }

                cacheAttendees(fetchedAttendees, timeChecked)

                val combinedAttendeeList = combineAttendeesList(attendeeList, fetchedAttendees)

                attendeeList = combinedAttendeeList

            } catch (ignore: IOException) {
            }
        }
    }

    private fun getConnections() {
        // The cache is read when it was checked under a minute ago or when no request can be made.
        // Otherwise the list keeps its current value, empty on first use, which forces a request.
        // Example: checked five minutes ago, logged in and online means the cache is skipped, the
        // list is empty, and a request is made even without force.
        if (shouldLoadFromCache(connectionCache.lastTimeChecked) || !shouldRequestNewDataIfLoggedIn(true)) {
            connectionList = loadConnectionsFromCache()
        }

        val shouldRequestNewConnections = shouldRequestNewDataIfLoggedIn(connectionList.isNullOrEmpty())

        if (shouldRequestNewConnections) {
            var newConnectionList: List<Connection>? = null

            try {
                newConnectionList = api.connections.execute().body()
            } catch (ignore: IOException) {
            }

            // A null body, which includes the swallowed IOException case, falls back to whatever
            // the cache holds.
            if (newConnectionList != null) {
                connectionList = newConnectionList

                cacheConnections(newConnectionList)
            } else {
                connectionList = loadConnectionsFromCache()
            }
        }

        // Marks each connection's user as ACTIVE with that connection's id and guide name, using
        // an empty name when there is no guide; assignConnectionStatus later reads these fields.
        for (connection in connectionList) {
            if (connectionUserFactory.getConnectionUser(connection) != null) {
                val user = connectionUserFactory.getConnectionUser(connection)

                user?.let { myUser ->
                    myUser.connectionId = connection.id
                    myUser.connectionGuideName = if (connection.connectionGuide != null) connection.connectionGuide.name else ""
                    myUser.connectionStatus = Attendee.ConnectionStatus.ACTIVE
                    myUser.connectionStatus = Attendee.ConnectionStatus.ACTIVE
                }
            }
        }

        // The sort runs after the status fields are set, on the final list from cache or network.
        UserUtil.sortConnectionList(context, connectionList, connectionUserFactory)
    }

    /**
     * Same cache and request decision as getConnections. After a successful request it caches the
     * list and posts EventConnectInvitationUpdated; a ClassCastException there is logged instead
     * of failing the task.
     */
    private fun getInvitations() {
        if (shouldLoadFromCache(invitationCache.lastTimeChecked) || !shouldRequestNewDataIfLoggedIn(true)) {
            invitationList = loadInvitationsFromCache()
        }

        val shouldRequestNewInvitations = shouldRequestNewDataIfLoggedIn(invitationList.isNullOrEmpty())

        if (shouldRequestNewInvitations) {
            var newInvitationList: MutableList<Invitation>? = null

            try {
                newInvitationList = api.invitations.execute().body()
            } catch (ignore: IOException) {
            }

            if (newInvitationList != null) {
                try {
                    invitationList = newInvitationList
                    cacheInvitations(newInvitationList)
                    EventBus.getDefault().post(EventConnectInvitationUpdated())
                } catch (exception: ClassCastException) {
                    CrashLogger.logException(exception)
                }

            } else {
                invitationList = loadInvitationsFromCache()
            }
        }

        // Invitations missing either party are skipped. Both parties get the invitation id, and
        // the other party relative to the current user is marked INBOUND (they invited us) or
        // OUTBOUND (we invited them).
        for (invitation in invitationList) {
            if(invitation.invitee == null || invitation.inviter == null) {
                continue
            }

            invitation.invitee.invitationId = invitation.id
            invitation.inviter.invitationId = invitation.id

            if (invitation.invitee == GlobalsUtil.CURRENT_USER) {
                invitation.inviter.connectionStatus = Attendee.ConnectionStatus.INBOUND
            } else if (invitation.inviter == GlobalsUtil.CURRENT_USER) {
                invitation.invitee.connectionStatus = Attendee.ConnectionStatus.OUTBOUND
            }
        }

        // if it's a Guide Networking check only for the given guide connectionGuide
        if (guideId != NO_GUIDE_VALUE) {
            // Removal happens in place through the iterator, so the list assigned above, whether
            // from cache or network, loses entries for other guides.
            if (!invitationList.isNullOrEmpty()) {
                val iterator = invitationList.iterator()
                while (iterator.hasNext()) {
                    val invitation = iterator.next()
                    if (invitation.connectionGuide.id != guideId.toString()) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Same cache and request decision as the other logged-in fetches, with paging as for
     * attendees. Cache and list are updated only after all pages arrive; an IOException on any
     * page leaves the earlier list in place.
     */
    private fun getSuggestedConnections() {
        if (shouldLoadFromCache(suggestedConnectionCache.lastTimeChecked) || !shouldRequestNewDataIfLoggedIn(true)) {
            suggestedConnectionList = loadSuggestedConnectionsFromCache()
        }

        val shouldRequestNewSuggestedConnections = shouldRequestNewDataIfLoggedIn(suggestedConnectionList.isNullOrEmpty())

        if (shouldRequestNewSuggestedConnections) {
            try {
                val fetchedSuggestedConnections = ArrayList<SuggestedConnection>()
                val body = api.getSuggestedConnections(productIdentifier).execute().body()
                var response = body as? PaginatedResponse<SuggestedConnection>

                while (response?.results != null) {
                    fetchedSuggestedConnections.addAll(response.results)
                    if (response.next == null) {
                        break
                    }
                    val apiList = api.getMoreSuggestedConnections(response.next).execute().body()
                    response = apiList as PaginatedResponse<SuggestedConnection>?
                }

                cacheSuggestedConnections(fetchedSuggestedConnections)

                suggestedConnectionList = fetchedSuggestedConnections
            } catch (ignore: IOException) {
            }
        }
    }

    /**
     * An empty cache gives a new empty list rather than reading its attendees.
     */
    private fun loadAttendeesFromCache(): List<Attendee> {
        if (attendeeCache.count() > 0) {
            return attendeeCache.attendees
        }

        return emptyList()
    }

    private fun loadConnectionsFromCache(): List<Connection> {
        if (connectionCache.count() > 0) {
            return connectionCache.connections
        }

        return emptyList()
    }

    private fun loadInvitationsFromCache(): MutableList<Invitation> {
        if (invitationCache.count() > 0) {
            return invitationCache.invitations
        }

        return mutableListOf()
    }

    /**
     * Both an empty count and a null cached list give an empty list.
     */
    private fun loadSuggestedConnectionsFromCache(): List<SuggestedConnection> {
        if(suggestedConnectionCache.count() > 0) {
            suggestedConnectionCache.suggestedConnections?.let {
                return it
            }
        }
        return emptyList()
    }

    /**
     * Zero means the cache was never checked. Example: checked 30,000 ms ago gives 30,000 <
     * 60,000, so the cache is used; at 90,000 ms it is not.
     */
    private fun shouldLoadFromCache(cacheLastTimeChecked: Long): Boolean {
        return cacheLastTimeChecked != 0L && (System.currentTimeMillis() - cacheLastTimeChecked < DATA_UPDATE_INTERVAL_MS)
    }

    /**
     * With force, a request is made even when data exists; without network, never.
     */
    private fun shouldRequestNewData(hasNoData: Boolean): Boolean {
        return ((force || hasNoData) && NetworkUtil.isNetworkAvailable(context))
    }

    /**
     * Adds the session-token requirement to shouldRequestNewData.
     */
    private fun shouldRequestNewDataIfLoggedIn(hasNoData: Boolean): Boolean {
        return !jwt.isNullOrEmpty() && shouldRequestNewData(hasNoData)
    }

    /**
     * Connections and invitations must run before constructResultObject, because
     * assignConnectionStatus reads the status fields they set on user objects. The thread is
     * renamed for the duration of the work.
     */
    override fun doInBackground(vararg params: Void?): NetworkingDataFetchResult {
        Thread.currentThread().name = name

        getConnections()
        getInvitations()
        getSuggestedConnections()
        getAttendees()

        // Attendees are sorted only after merging with the cached list, so fetched entries
        // appended at the end are placed in order.
        UserUtil.sortUserList(attendeeList)

        return constructResultObject(attendeeList, connectionList, invitationList, suggestedConnectionList)
    }

    /**
     * AsyncTask calls this on the main thread with the value from doInBackground, so the listener
     * may touch UI state.
     */
    override fun onPostExecute(result:NetworkingDataFetchResult) {
        super.onPostExecute(result)
        listener.onAllNetworkingDataFetched(result)
    }

    /**
     * An inner class, so each result keeps a reference to the task that created it;
     * constructResultObject fills all four lists.
     */
    inner class NetworkingDataFetchResult {
        var attendees: List<Attendee> = emptyList()
        var connections: List<Connection> = emptyList()
        var invitations: List<Invitation> = emptyList()
        var suggestedConnections: List<SuggestedConnection> = emptyList()
    }

    interface Listener{
        fun onAllNetworkingDataFetched(result: NetworkingDataFetchResult)
    }
}
