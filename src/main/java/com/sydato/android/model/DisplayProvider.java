/*
 * Produces a display value of type T from an entry's start and end on a date.
 */
package com.sydato.android.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public interface DisplayProvider<T> {

    public T get(LocalDateTime eventStartTime, LocalDateTime eventEndTime, LocalDate date, DateTimeZone guideTimezone);

}
