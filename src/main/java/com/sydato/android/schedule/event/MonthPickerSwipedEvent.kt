package com.sydato.android.schedule.event

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

/**
 * The month picker was swiped to the month [range].
 */
class MonthPickerSwipedEvent(val range: LocalDateRange) : Event()
