/*
 * Loads the groups that match a search query into the screen state and reloads them every ten
 * seconds until the loop is cancelled or the view model scope ends. fetch is the only entry point:
 * it records the query, cancels the running loop when the query changes, and leaves an active loop
 * alone when it does not. Each pass asks the repository for the recorded query and writes either
 * the returned items or the error into the shared state flow.
 */
package com.dorritix.acs.groups.ui

import androidx.lifecycle.viewModelScope
import com.diamondedge.logging.logging
import com.dorritix.acs.groups.data.GroupsRepository
import com.github.michaelbull.result.fold
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.common.invoke
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class GroupsViewModel(private val groupsRepository: GroupsRepository) :
    BaseViewModel<GroupsState>(GroupsState(Uninitialized)) {

    private var searchJob: Job? = null
    private var currentQuery: String? = null

    fun fetch(query: String?) {
        log.d { "Fetching groups with query $query, current query: $currentQuery" }
        // The check includes null, so a switch from no query to a text query, or back, also
        // cancels the running loop.
        if (query != currentQuery) {
            searchJob?.cancel()
            currentQuery = query
        }

        // A search for the current query is already running
        if (searchJob?.isActive == true) return

        // Each new loop first sets the groups to Loading, so a changed query replaces the previous
        // results until its first pass completes.
        searchJob = viewModelScope.launch {
            _state.update { it.copy(groups = Loading) }
            // Refresh the groups every 10 seconds while the scope is alive
            while (isActive) {
                // The loop reads currentQuery on every pass rather than capturing the query
                // argument.
                groupsRepository.getGroups(currentQuery).fold(
                    success = { page -> _state.update { it.copy(groups = Success(page.items)) } },
                    failure = { error ->
                        _state.update {
                            // Keep already loaded groups on error
                            if (it.groups() == null) it.copy(groups = Fail(error)) else it
                        }
                    }
                )
                // The wait follows every pass, whether it succeeded or failed, and a cancelled job
                // stops here between passes.
                delay(10.seconds)
            }
        }
    }

    companion object {
        val log = logging()
    }
}
