package com.dorritix.acs.call.ui

import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.domain.model.StartingCallState

// A meeting is joined without a countdown
private suspend fun joinMeetingStartingState(meeting: Meeting): StartingCallState {
    // The 0 fills the countdown-seconds slot that join calls set from startCallCountdownSeconds.
    return StartingCallState(meeting, 0)
}
