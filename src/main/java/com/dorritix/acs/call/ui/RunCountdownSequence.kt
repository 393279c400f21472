package com.dorritix.acs.call.ui

// R8 piece of CallViewModel: its lines stand in CallViewModel (runCountdownSequence).
