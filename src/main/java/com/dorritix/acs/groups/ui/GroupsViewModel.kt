package com.dorritix.acs.groups.ui

import androidx.lifecycle.viewModelScope
import com.diamondedge.logging.logging
import com.dorritix.acs.groups.data.GroupsRepository
import com.dorritix.common.Uninitialized
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GroupsViewModel(private val groupsRepository: GroupsRepository) :
    BaseViewModel<GroupsState>(GroupsState(Uninitialized)) {

    private var searchJob: Job? = null
    private var currentQuery: String? = null

    fun fetch(query: String?) {
        log.d { "Fetching groups with query $query, current query: $currentQuery" }
        // A changed query cancels the running search, so results for the old query stop
        // overwriting state.
        if (query != currentQuery) {
            searchJob?.cancel()
            currentQuery = query
        }

        // A search for the current query is already running
        if (searchJob?.isActive == true) return

        // Reached only when no job is active, including after a cancel or a finished flow, so the
        // same query can fetch again.
        searchJob = viewModelScope.launch {
            groupsRepository.getGroups(currentQuery).collectLatest { data ->
                setState { copy(groups = data) }
            }
        }
    }

    companion object {
        private val log = logging()
    }
}
