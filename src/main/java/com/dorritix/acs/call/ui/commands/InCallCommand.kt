/*
 * Lists the requests the in-call screen sends to its call. The object cases carry no data, so each
 * one is equal only to itself. The data class cases carry the flag or screen-capture result that
 * the request needs.
 */
package com.dorritix.acs.call.ui.commands

import androidx.activity.result.ActivityResult

/**
 * What the in-call screen asks of its call, handled by InCall.handleCallCommand.
 */
sealed interface InCallCommand {
    data object HideUi : InCallCommand
    data class SetCameraFrozen(val isFrozen: Boolean) : InCallCommand
    data class SetExpandedCallUi(val isExpanded: Boolean) : InCallCommand
    data object HangUp : InCallCommand
    data object EndCall : InCallCommand
    data object StopScreenSharing : InCallCommand
    data object DismissDialog : InCallCommand
    data class StartScreenSharing(val activityResult: ActivityResult) : InCallCommand
}
