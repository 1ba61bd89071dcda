package com.sydato.android.schedule.event

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

/**
 * The week picker was swiped to the week [range].
 */
class WeekPickerSwipedEvent(val range: LocalDateRange) : Event()
