package com.dorritix.acs.calendar.ui

import androidx.lifecycle.viewModelScope
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.calendar.CalendarEvent
import com.dorritix.acs.calendar.GetCalendarEventsUseCase
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.common.invoke
import com.dorritix.realcompose.BaseViewModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.mutate
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The coming meetings, polled while the screen's view model lives, and their organizers' photos.
 */
class CalendarViewModel(
    val getCalendarEventsUseCase: GetCalendarEventsUseCase,
    val profilePhotoRepository: ProfilePhotoRepository,
) : BaseViewModel<CalendarState>(CalendarState(Uninitialized, persistentMapOf())) {

    init {
        viewModelScope.launch {
            // Loading is set once before the loop. Later refreshes keep showing the previous events
            // until new ones arrive.
            _state.update { it.copy(events = Loading) }
            // Refresh the events every 10 seconds while the scope is alive
            while (isActive) {
                getCalendarEventsUseCase.execute(3)
                    .onSuccess { events -> _state.update { it.copy(events = Success(events)) } }
                    .onFailure { error ->
                        _state.update {
                            // Keep already loaded events on error
                            if (it.events() == null) it.copy(events = Fail(error)) else it
                        }
                    }
                delay(10.seconds)
            }
        }
    }

    /** Loads the photo of [event]'s organizer into the state. */
    fun getUserPhoto(event: CalendarEvent) {
        val organizer = event.organizer
        viewModelScope.launch {
            val photo = profilePhotoRepository.getProfilePhoto(organizer.nameAndEmail.address, null)
            _state.update {
                // mutate returns a new persistent map, so the state update sees a changed instance.
                // update may rerun this lambda if the state changed concurrently.
                it.copy(organizersPhotos = it.organizersPhotos.mutate { photos -> photos[organizer] = photo })
            }
        }
    }
}
