package com.dorritix.acs.call.ui

// R8 piece of CallViewModel: its lines stand in CallViewModel (joinMeeting (a meeting starts without a countdown: awaitIncomingThenStart(meeting, 0))).
