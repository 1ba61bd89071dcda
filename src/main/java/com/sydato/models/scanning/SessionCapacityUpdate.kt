package com.sydato.models.scanning

/**
 * A session's attendance capacity, as the session-capacity endpoint and a scan response return it;
 * shown as the first row of the attendance record list.
 */
class SessionCapacityUpdate
