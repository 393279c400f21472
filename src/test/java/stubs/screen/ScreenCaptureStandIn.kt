package stubs.screen

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.display.DisplayManagerGlobal
import android.hardware.display.IVirtualDisplayCallback
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.view.Display
import android.view.Surface
import androidx.activity.result.ActivityResult
import com.dorritix.acs.call.service.ScreenShareService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.lang.reflect.Method
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNativeImageReader
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stands in for the system's screen capture: the consent dialog's answer, the projection the
 * system grants for it, and the virtual display that mirrors the screen (a plain [screenColor])
 * into the app's surface at 15 frames a second until it is released or the projection stops. As
 * the system does, it runs the app's screen-share service when the app starts it and binds it.
 * The display draws as the device's compositor does, through a hardware canvas (Robolectric's
 * native surface of an image reader takes no software canvas), and its reader has an image only
 * once the display queued a frame ([ShadowScreenImageReader]). Each frame moves the host's clock on
 * by a frame's time, as the device's clock runs; Robolectric's stands still, so the app's delayed
 * posts (its send pump) would never come due.
 */
object ScreenCaptureStandIn {
    private const val CONSENT = "stubs.screen.CONSENT"

    @Volatile var screenColor = Color.DKGRAY

    private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "virtual-display").apply { isDaemon = true } }
    private var mirroring: ScheduledFuture<*>? = null
    private val queuedFrames = AtomicInteger()
    private val callbacks = mutableListOf<Pair<MediaProjection.Callback, Handler?>>()
    private var service: ServiceController<ScreenShareService>? = null

    /** What the consent dialog returns when the user allows the capture. */
    fun consent() = ActivityResult(Activity.RESULT_OK, Intent(CONSENT))

    /** Makes the app's screen-share service bindable, as the system would once it runs. */
    fun serve(app: Application) {
        val controller = Robolectric.buildService(ScreenShareService::class.java).create()
        service = controller
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, ScreenShareService::class.java), ComponentName(app, ScreenShareService::class.java), controller.get().binder,
        )
    }

    /** Delivers the start commands the app has sent its service since the last call. */
    fun deliverStarts(app: Application) {
        while (true) {
            val started = shadowOf(app).nextStartedService ?: return
            if (started.component?.className == ScreenShareService::class.java.name) service?.get()?.onStartCommand(started, 0, 1)
        }
    }

    /** The system ends the capture (e.g. from its status bar chip). */
    @Synchronized
    fun stopBySystem() {
        stopMirroring()
        callbacks.toList().forEach { (callback, handler) -> handler?.post { callback.onStop() } ?: callback.onStop() }
    }

    @Synchronized
    internal fun mirror(surface: Surface) {
        mirroring = clock.scheduleAtFixedRate({
            synchronized(this) {
                if (!surface.isValid) return@scheduleAtFixedRate
                val canvas = surface.lockHardwareCanvas()
                canvas.drawColor(screenColor)
                surface.unlockCanvasAndPost(canvas)
                queuedFrames.incrementAndGet()
                ShadowSystemClock.advanceBy(Duration.ofMillis(66))
            }
        }, 0, 66, TimeUnit.MILLISECONDS)
    }

    /** Takes the oldest frame the display queued, if any. */
    internal fun takeQueuedFrame() = queuedFrames.getAndUpdate { maxOf(it - 1, 0) } > 0

    @Synchronized
    internal fun stopMirroring() {
        mirroring?.cancel(false)
        mirroring = null
    }

    @Synchronized
    internal fun register(callback: MediaProjection.Callback, handler: Handler?) = callbacks.add(callback to handler)

    @Synchronized
    internal fun unregister(callback: MediaProjection.Callback) = callbacks.removeAll { it.first == callback }

    @Synchronized
    fun reset() {
        stopMirroring()
        callbacks.clear()
        queuedFrames.set(0)
        service = null
        screenColor = Color.DKGRAY
    }

    internal fun granted(resultCode: Int, data: Intent?) = resultCode == Activity.RESULT_OK && data?.action == CONSENT
}

@Implements(MediaProjectionManager::class)
class ShadowMediaProjectionManager {
    @Implementation
    fun getMediaProjection(resultCode: Int, resultData: Intent): MediaProjection? =
        if (!ScreenCaptureStandIn.granted(resultCode, resultData)) null
        else ReflectionHelpers.callConstructor(
            MediaProjection::class.java,
            ClassParameter(Context::class.java, RuntimeEnvironment.getApplication()),
            ClassParameter(IMediaProjection::class.java, null),
        )
}

@Implements(MediaProjection::class)
class ShadowMediaProjection {
    @Implementation
    fun __constructor__(context: Context, impl: IMediaProjection?, displayManager: android.hardware.display.DisplayManager?) {}

    @Implementation
    fun registerCallback(callback: MediaProjection.Callback, handler: Handler?) {
        ScreenCaptureStandIn.register(callback, handler)
    }

    @Implementation
    fun unregisterCallback(callback: MediaProjection.Callback) {
        ScreenCaptureStandIn.unregister(callback)
    }

    @Implementation
    fun createVirtualDisplay(
        name: String, width: Int, height: Int, dpi: Int, flags: Int, surface: Surface?,
        callback: VirtualDisplay.Callback?, handler: Handler?,
    ): VirtualDisplay {
        surface?.let(ScreenCaptureStandIn::mirror)
        return ReflectionHelpers.callConstructor(
            VirtualDisplay::class.java,
            ClassParameter(DisplayManagerGlobal::class.java, null),
            ClassParameter(Display::class.java, null),
            ClassParameter(IVirtualDisplayCallback::class.java, null),
            ClassParameter(Surface::class.java, surface),
        )
    }

    @Implementation
    fun stop() = ScreenCaptureStandIn.stopMirroring()
}

@Implements(VirtualDisplay::class)
class ShadowVirtualDisplay {
    @Implementation
    fun release() = ScreenCaptureStandIn.stopMirroring()
}

/**
 * The app's screen reader over the device's buffer queue: Robolectric's native reader hands out an
 * image on every acquire, queued or not, so acquireLatestImage, which acquires until none is left,
 * never returns. Here an image is there once the virtual display queued a frame.
 */
@Implements(ImageReader::class, callNativeMethodsByDefault = true)
class ShadowScreenImageReader : ShadowNativeImageReader() {
    @RealObject private lateinit var reader: ImageReader

    @Implementation
    override fun nativeImageSetup(image: Image): Int =
        if (ScreenCaptureStandIn.takeQueuedFrame()) nativeImageSetup.invoke(reader, image) as Int else ACQUIRE_NO_BUFS

    private companion object {
        const val ACQUIRE_NO_BUFS = 1

        /** The reader's native method, bound by Robolectric's native runtime. */
        val nativeImageSetup: Method = ImageReader::class.java
            .getDeclaredMethod("\$\$robo\$\$nativeImageSetup\$nativeBinding", Image::class.java).apply { isAccessible = true }
    }
}
