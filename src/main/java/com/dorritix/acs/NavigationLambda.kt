/*
 * Routes a meeting scan result to one of three outcomes: joining directly as a signed-in user,
 * sending the user to the guest-name screen, or showing a not-a-meeting toast.
 */
package com.dorritix.acs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.join.MeetingScanResult
import com.dorritix.acs.join.MeetingScanResult.AskGuestName
import com.dorritix.acs.join.MeetingScanResult.JoinAsUser
import com.dorritix.acs.join.MeetingScanResult.NotAMeeting

class NavigationLambda {

    suspend fun joinMeeting(
        result: MeetingScanResult,
        model: CallViewModel,
        fallbackMeetingSubject: String?,
        lifecycleOwner: LifecycleOwner,
        navController: NavHostController,
        context: Context
    ) {
        when (result) {
            is JoinAsUser -> {
                // The scanned subject and the caller's fallback subject are both passed on, so the
                // overload can pick between them.
                joinMeeting(
                    model,
                    context,
                    fallbackMeetingSubject,
                    lifecycleOwner,
                    result.meetingUrl,
                    result.subject
                )
            }

            is AskGuestName -> {
                // Only the raw URL string goes into the route; the guest screen gets no subject.
                navController.navigate(
                    Routes.GuestName(result.meetingUrl.url)
                )
            }

            // Matched by equality rather than a type check.
            NotAMeeting -> {
                context.showSingleToast(R.string.join_meeting_not_a_meeting_code)
            }
        }
    }
}
