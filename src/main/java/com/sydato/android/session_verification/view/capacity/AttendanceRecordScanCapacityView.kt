/*
 * Fills the layout's two count labels from a SessionCapacityUpdate each time it is bound. The
 * TextViews are looked up by id on every bind rather than kept in fields.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.ui.themeable.ChameleonGBLinearLayout

/**
 * A session's verified count against its registrations and seats.
 */
class AttendanceRecordScanCapacityView(context: Context, attributeSet: AttributeSet?) : ChameleonGBLinearLayout(context, attributeSet),
        Bindable<SessionCapacityUpdate> {

    override fun bindObject(capacity: SessionCapacityUpdate) {
        findViewById<TextView>(R.id.verifiedCount).text = resources.getString(R.string.ATTENDANCE_VERIFIED_COUNT, capacity.verifiedCount)
        // With no maximum capacity, only the registered count is shown. Otherwise both values go
        // into one string: 40 registered with a capacity of 50 fills
        // ATTENDANCE_REGISTERED_OF_CAPACITY with 40 and 50.
        findViewById<TextView>(R.id.capacity).text = if (capacity.maxCapacity == null)
            resources.getString(R.string.ATTENDANCE_REGISTERED_COUNT, capacity.registeredCount)
        else resources.getString(R.string.ATTENDANCE_REGISTERED_OF_CAPACITY, capacity.registeredCount, capacity.maxCapacity)
    }
}
