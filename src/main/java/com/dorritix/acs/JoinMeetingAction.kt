/*
 * Joins the Teams meeting whose link is carried in the guest-name route, then returns navigation
 * to the start screen.
 */
package com.dorritix.acs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.ui.CallViewModel

internal class JoinMeetingAction(
    private val name: Routes.GuestName,
    private val controller: NavHostController,
    private val model: CallViewModel,
    private val context: Context,
    private val teamsMeetingUrl: String?,
    private val callerLifecycle: LifecycleOwner
) : () -> Unit {
    override fun invoke() {
        // Wraps the route's meetingUrl as a Teams link.
        joinMeeting(
            model,
            context,
            teamsMeetingUrl,
            callerLifecycle,
            MeetingUrl.Teams(name.meetingUrl),
            null
        )
        // With inclusive false, entries above the start screen are removed and the start screen
        // itself stays.
        controller.popBackStack(Routes.StartScreen, false)
    }
}
