/*
 * Starts the thermal camera: it records a ThermalOn tracking action, awaits the beforeStart hook,
 * then starts the streamer. The streamer's success value is dropped, so callers get only
 * Result<Unit>. Gain mode reads and writes go straight to the streamer.
 */
package com.dorritix.acs.call.feature

import com.dorritix.acs.thermal.util.thermal.GainMode
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.tracking.TrackableAction
import com.dorritix.acs.tracking.trackAction
import kotlinx.coroutines.CoroutineScope

class ThermalCameraFeature(
    val thermalCameraStreamer: DorriTixThermalCameraStreamer,
    private val beforeStart: suspend () -> Unit,
) {
    val gainMode = thermalCameraStreamer.gainMode

    suspend fun start(scope: CoroutineScope, owner: LifecycleOwner, context: Context): Result<Unit> {
        trackAction(TrackableAction.ThermalOn)
        // This runs before the streamer starts, so whatever it prepares is ready first.
        beforeStart()
        return thermalCameraStreamer.start(scope, owner, context).map { }
    }

    fun setGainMode(gainMode: GainMode) = thermalCameraStreamer.setGainMode(gainMode)
}
