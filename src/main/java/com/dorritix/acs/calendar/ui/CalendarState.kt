package com.dorritix.acs.calendar.ui

import com.dorritix.common.Async
import com.dorritix.realcompose.BaseViewState
import kotlinx.collections.immutable.PersistentMap

/**
 * A key can be present with a null value, meaning no image is held for it.
 */
data class CalendarState(
    val events: Async<List<EventItem>>,
    val organizersPhotos: PersistentMap<String, AsyncImage?>,
) : BaseViewState
