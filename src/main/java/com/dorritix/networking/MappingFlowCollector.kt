package com.dorritix.networking

import androidx.lifecycle.Lifecycle
import com.dorritix.acs.addon.model.AddonRequest
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.ConfirmationCommand
import com.dorritix.acs.call.event.IncomingCallEvent
import com.dorritix.acs.call.ui.IncomingAddonCallUiModel
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.system.domain.PowerEvent
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps and filters values before forwarding them to a downstream collector.
 * The [classId] selects which transformation is applied.
 * @param collector The downstream collector to forward filtered and transformed values to
 * @param classId Selects the mapping or filter to apply
 */
public class MappingFlowCollector(
    public val collector: FlowCollector<Any?>,
    public val classId: Int
) : FlowCollector<Any?> {

    /**
     * Needed for the Set casts in branches 6 and 15; only the Set type is checked at runtime, not
     * the element type.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Branches that cast with "as" throw ClassCastException on a value of the wrong type,
        // while the "is" branches (7, 8, 12, 13) drop it silently. Any unlisted classId forwards
        // non-null values unchanged and drops nulls.
        when (classId) {
            // ObserveAvailableInCallCommandsUseCase
            2 -> collector.emit((value as ParticipantsManagerState).hasParticipantsInCall)

            // ObserveAvailableInCallCommandsUseCase
            3 -> collector.emit((value as CameraStreamer.State) == CameraStreamer.State.STREAMING)

            // CallPrivacyIndicatorController
            4 -> collector.emit((value as CameraStreamer.State) == CameraStreamer.State.STREAMING)

            // CallPrivacyIndicatorController
            5 -> collector.emit((value as Lifecycle.State) >= Lifecycle.State.STARTED)

            // CallViewModel: incoming addon calls
            6 -> collector.emit(
                (value as Set<AddonRequest.ConnectCode>).map { IncomingAddonCallUiModel(it) }
            )

            // CallViewModel: plugged events only
            7 -> if (value is PowerEvent.Plugged) collector.emit(value)

            // CallViewModel: unplugged events only
            8 -> if (value is PowerEvent.Unplugged) collector.emit(value)

            // CallViewModel: unplugged event to incoming call event
            9 -> {
                // This cast is an assertion, not a filter: anything other than Unplugged throws
                // here, unlike branch 8.
                value as PowerEvent.Unplugged
                // The Unplugged value itself is discarded; downstream always receives the same
                // fixed event.
                collector.emit(IncomingCallEvent.OnUnplugged)
            }

            // InCall: freeze frame entitlement, only when granted
            10 -> if (value as Boolean) collector.emit(value)

            // InCall: only the destroyed lifecycle state
            11 -> if ((value as Lifecycle.State) == Lifecycle.State.DESTROYED) collector.emit(value)

            // InCall: call control commands only
            12 -> if (value is CallControlCommand) collector.emit(value)

            // InCall: confirmation commands only
            13 -> if (value is ConfirmationCommand) collector.emit(value)

            // InCall
            14 -> collector.emit((value as ParticipantsManagerState).hasParticipantsInCall)

            // InCall: whether all permissions for taking a picture are granted
            15 -> collector.emit(
                (value as Set<Any?>).containsAll(
                    PermissionGuardedFeature.TakePicture.requiredPermissions
                )
            )

            else -> value?.let { collector.emit(it) }
        }
    }
}
