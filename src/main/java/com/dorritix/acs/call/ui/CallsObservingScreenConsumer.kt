/*
 * A single Consumer whose behaviour is chosen by classId, with first and second holding the values
 * each handler needs. Id 0 parses a new intent and passes it to the view model as a deeplink when
 * the model is eligible. Id 1 releases a Surface and its SurfaceTexture when a surface request
 * result arrives. Id 2 closes a surface output and detaches its surface from the OpenGL renderer
 * of a DefaultSurfaceProcessor, and every other id does the same for a DualSurfaceProcessor.
 * Nothing checks the constructor values, so a classId paired with the wrong argument types fails
 * with ClassCastException only when accept runs.
 */
package com.dorritix.acs.call.ui

import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.AutoValue_SurfaceOutput_Event
import androidx.camera.core.AutoValue_SurfaceRequest_Result
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.OpenGlRenderer
import androidx.camera.core.processing.SurfaceOutputImpl
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.util.GLUtils
import androidx.core.util.Consumer
import com.dorritix.acs.deeplinks.DeeplinkParser

// Shared consumer; classId selects which handler runs on the captured values.
class CallsObservingScreenConsumer(
    private val classId: Int,
    private val first: Any,
    private val second: Any,
) : Consumer<Any> {
    override fun accept(consumerValue: Any) {
        // Any id other than 0, 1 or 2 takes the DualSurfaceProcessor branch.
        when (classId) {
            0 -> {
                val model = first as CallViewModel
                val deeplinkParser = second as DeeplinkParser
                val it = consumerValue as Intent

                // Eligibility is read at delivery time; intents that parseOrNull cannot parse are
                // ignored.
                if (model.isEligibleForDeeplink.value) {
                    deeplinkParser.parseOrNull(it)?.let { deeplink ->
                        model.updateDeeplink(deeplink)
                    }
                }
            }
            1 -> {
                val surface = first as Surface
                val surfaceTexture = second as SurfaceTexture
                var sr = consumerValue as AutoValue_SurfaceRequest_Result
                // Both objects are released on every result, whatever the result holds.
                surface.release()
                surfaceTexture.release()
            }
            2 -> {
                val surfaceProcessor = first as DefaultSurfaceProcessor
                val sop = second as SurfaceOutputImpl
                val eventAuto = consumerValue as AutoValue_SurfaceOutput_Event
                // The output is closed before its surface is looked up and detached.
                sop.close()
                // Detach the output surface from the renderer.
                val surface: Surface? = surfaceProcessor.mOutputSurfaces.remove(sop)
                if (surface != null) {
                    val glRenderer: OpenGlRenderer = surfaceProcessor.mGlRenderer
                    // Both checks throw unless the renderer is initialised and the call is on its
                    // GL thread, so accept must run on that thread.
                    GLUtils.checkInitializedOrThrow(glRenderer.mInitialized, true)
                    GLUtils.checkGlThreadOrThrow(glRenderer.mGlThread)
                    glRenderer.removeOutputSurfaceInternal(surface, true)
                }
            }
            else -> {
                val surfaceProcessor = first as DualSurfaceProcessor
                val sop = second as SurfaceOutputImpl
                val eventAuto = consumerValue as AutoValue_SurfaceOutput_Event
                // Same sequence as the DefaultSurfaceProcessor branch: close the output, remove
                // its surface from the map, then detach it on the GL thread.
                sop.close()
                // Detach the output surface from the renderer.
                val surface: Surface? = surfaceProcessor.mOutputSurfaces.remove(sop)
                if (surface != null) {
                    val glRenderer: OpenGlRenderer = surfaceProcessor.mGlRenderer
                    GLUtils.checkInitializedOrThrow(glRenderer.mInitialized, true)
                    GLUtils.checkGlThreadOrThrow(glRenderer.mGlThread)
                    glRenderer.removeOutputSurfaceInternal(surface, true)
                }
            }
        }
    }

}
