/*
 * Holds the calendar screen's view state: the events load as an Async list, and each event
 * organizer's photo can be null.
 */
package com.dorritix.acs.calendar.ui

import com.dorritix.acs.calendar.CalendarEvent
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState
import kotlinx.collections.immutable.PersistentMap

data class CalendarState(
    val events: Async<List<CalendarEvent>>,
    val organizersPhotos: PersistentMap<CalendarEvent.Organizer, ImageSource.Binary?>,
) : BaseViewState
