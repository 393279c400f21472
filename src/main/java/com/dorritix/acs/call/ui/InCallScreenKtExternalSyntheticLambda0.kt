/*
 * Handles a take-picture tap: without permission it asks for admin consent, otherwise it skips
 * taps while a capture runs, labels the active camera, records a RUM tap action and launches the
 * capture on the call's scope. It reads the InCall take-picture status and active streamer and
 * sets its pictureTakenOld flag when the capture job ends.
 */
package com.dorritix.acs.call.ui

import com.datadog.android.rum.RumActionType
import com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer
import com.dorritix.acs.call.camera.CameraXWithPreviewStreamer
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.common.MsalAdminConsentRequired
import com.dorritix.acs.tracking.log as trackActionLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import kotlinx.coroutines.launch

class InCallScreenKtExternalSyntheticLambda0(
    private val enabled: Boolean,
    private val call: InCall,
    private val onConsentRequired: (MsalAdminConsentRequired) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (enabled) {
            // Any status other than Idle returns early, so a second tap while a capture is running
            // starts nothing.
            val screen =
                if (call._takePictureStatus.value == TakePictureStatus.Idle) {
                    val currentStreamer = call._activeStreamer.value
                    when {
                        currentStreamer is DorriTixThermalCameraStreamer -> {
                            "Thermal"
                        }

                        currentStreamer is ScreenShareStreamer -> {
                            "Screen"
                        }

                        // A null streamer also counts as Main; any streamer type not listed
                        // throws.
                        currentStreamer is CameraXSurfaceViewStreamer ||
                            currentStreamer is CameraXWithPreviewStreamer ||
                            currentStreamer == null -> {
                            "Main"
                        }

                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                } else {
                    InCall.log.d { "Take picture is already in progress" }
                    return
                }
            // Report the tap to Datadog RUM with the camera that is being captured
            val attrs: Map<String, Any?> = mapOf("CAMERA" to screen)
            trackActionLog.d { "Datadog action Take Picture, attrs: $attrs" }
            // The LinkedHashMap puts the title first, e.g. {action.target.title=Take Picture,
            // CAMERA=Thermal}.
            monitor.addAction(
                RumActionType.TAP,
                "Take Picture",
                linkedMapOf<String, Any?>("action.target.title" to "Take Picture").apply { putAll(attrs) },
            )
            call.scope.launch {
                call.inCallTakePicture()
            }.invokeOnCompletion {
                // invokeOnCompletion also runs on failure or cancellation, so the flag is set even
                // if the capture fails.
                call.pictureTakenOld = true
            }
        } else {
            onConsentRequired(MsalAdminConsentRequired(PermissionGuardedFeature.TakePicture))
        }
    }
}
