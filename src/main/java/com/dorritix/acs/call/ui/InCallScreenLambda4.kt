/*
 * Keeps every argument of one InCallScreen call so the same call can be made again later on a
 * given composer, with each stored field passed back in declaration order.
 */
package com.dorritix.acs.call.ui

import android.media.projection.MediaProjectionManager
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval

class InCallScreenLambda4(
    val call: InCall,
    val noiseSuppressionAvailableEffects: List<Any>,
    val modifier: FeatureGatesState,
    val volumeControlInterval: VolumeControlInterval,
    val zoomControlInterval: ZoomControlInterval,
    val activeRecordings: IncomingCallUiModel,
    val clearToast: Function1<Any, Unit>,
    val hideControls: Function1<Any, Unit>,
    val clearStartingCameraSwitchIfChanged: Function0<Unit>,
    val requestPinnedVideoOverlay: Function0<Unit>,
    val requestStartScreenSharing: Function0<Unit>,
    val requestStopScreenSharing: Function1<Any, Unit>,
    val mediaProjectionManager: MediaProjectionManager?,
    val changed: Int,
) : Function2<Any, Any?, Unit> {
    /**
     * p1 supplies the composer; p2 is ignored.
     */
    override fun invoke(p1: Any, p2: Any?) {
        val composer = p1 as ComposerImpl
        // The lowest bit is set on the stored changed flags before updateChangedFlags adjusts
        // them, and the result goes to InCallScreen as its last argument.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)

        InCallScreen(
            call,
            noiseSuppressionAvailableEffects,
            modifier,
            volumeControlInterval,
            zoomControlInterval,
            activeRecordings,
            clearToast,
            hideControls,
            clearStartingCameraSwitchIfChanged,
            requestPinnedVideoOverlay,
            requestStartScreenSharing,
            requestStopScreenSharing,
            mediaProjectionManager,
            composer,
            updateChangedFlags,
        )
    }
}
