package stubs.camera

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

/**
 * Stands in for the device's back camera, which CameraX reaches through the host's camera service
 * (Robolectric's camera gives CameraX no frames). Bound through [ShadowProcessCameraProvider], it
 * takes zoom and torch requests and reports them back as CameraX's state, and delivers RGBA_8888
 * analysis frames (1280x720, [pixel] at each point, turned by [rotationDegrees]) to the bound
 * analysis use case at 15 frames a second.
 */
object BackCameraStandIn {
    /**
     * Each frame is 1280 × 720 × 4 = 3,686,400 bytes.
     */
    const val WIDTH = 1280
    const val HEIGHT = 720
    /** The largest zoom ratio, the back camera's maximum digital zoom. */
    const val MAX_ZOOM = 8f

    /**
     * Returns an ARGB int for each point; the default is opaque mid grey. It is volatile because
     * the camera thread reads it while tests set it.
     */
    @Volatile var pixel: (x: Int, y: Int) -> Int = { _, _ -> 0xFF808080.toInt() }
    @Volatile var rotationDegrees = 0

    val zoomState = MutableLiveData(zoom(1f))
    val torchState = MutableLiveData(TorchState.OFF)
    /**
     * Written by bind under the lock but read by deliver on the camera thread without it, hence
     * volatile.
     */
    @Volatile var analysis: ImageAnalysis? = null

    /**
     * A daemon thread, so a frame schedule left running cannot keep the JVM alive.
     */
    private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "back-camera").apply { isDaemon = true } }
    private var frames: ScheduledFuture<*>? = null

    /**
     * Any other ZoomState method answers the linear zoom: ratio 4.5 gives (4.5 − 1) / (8 − 1) =
     * 0.5.
     */
    private fun zoom(ratio: Float): ZoomState = proxy(ZoomState::class.java) { method, _ ->
        when (method.name) {
            "getZoomRatio" -> ratio
            "getMinZoomRatio" -> 1f
            "getMaxZoomRatio" -> MAX_ZOOM
            else -> (ratio - 1f) / (MAX_ZOOM - 1f)
        }
    }

    /**
     * setZoomRatio clamps into 1..MAX_ZOOM, so 10 becomes 8 and 0.5 becomes 1. postValue sets the
     * LiveData on the main looper, so observers see the change only once that looper runs.
     */
    private val control: CameraControl = proxy(CameraControl::class.java) { method, args ->
        when (method.name) {
            "setZoomRatio" -> zoomState.postValue(zoom((args!![0] as Float).coerceIn(1f, MAX_ZOOM)))
            "enableTorch" -> torchState.postValue(if (args!![0] as Boolean) TorchState.ON else TorchState.OFF)
        }
        // Every control call, handled or not, gets an already completed future holding null.
        Futures.immediateFuture(null)
    }

    private val info: CameraInfo = proxy(CameraInfo::class.java) { method, _ ->
        when (method.name) {
            "getZoomState" -> zoomState
            "getTorchState" -> torchState
            "hasFlashUnit" -> true
            "getCameraSelector" -> CameraSelector.DEFAULT_BACK_CAMERA
            else -> null
        }
    }

    val camera: Camera = proxy(Camera::class.java) { method, _ ->
        when (method.name) {
            "getCameraControl" -> control
            "getCameraInfo" -> info
            else -> null
        }
    }

    /**
     * Only the first ImageAnalysis among the use cases is kept. A later bind replaces it but keeps
     * the running schedule, so frames are never scheduled twice. The period of 66 ms gives about
     * 15 frames a second.
     */
    @Synchronized
    fun bind(useCases: List<UseCase>) {
        analysis = useCases.filterIsInstance<ImageAnalysis>().firstOrNull()
        if (frames == null) frames = clock.scheduleAtFixedRate(::deliver, 0, 66, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun unbindAll() {
        analysis = null
        // cancel(false) lets a frame already being delivered finish.
        frames?.cancel(false)
        frames = null
    }

    fun reset() {
        unbindAll()
        pixel = { _, _ -> 0xFF808080.toInt() }
        rotationDegrees = 0
        // These posts and the ones from earlier zoom or torch calls run on the idle just below.
        zoomState.postValue(zoom(1f))
        torchState.postValue(TorchState.OFF)
        // Robolectric clears the main looper between tests; a post it drops would hold back every later one.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Hands one frame to the analyzer that the app set on the bound analysis use case. */
    private fun deliver() {
        val useCase = analysis ?: return
        // Returns if the app has not set an analyzer yet. The field names are ImageAnalysis's
        // private fields, read by reflection.
        val analyzer = ReflectionHelpers.getField<ImageAnalysis.Analyzer?>(useCase, "mSubscribedAnalyzer") ?: return
        val executor = ReflectionHelpers.getField<Executor>(useCase, "mSubscribedAnalyzerExecutor")
        val image = image()
        // The frame is built on the camera thread, but analyze runs on the executor the app chose.
        executor.execute { analyzer.analyze(image) }
    }

    /** One frame as the camera hands it to the analyzer. */
    fun image(): ImageProxy {
        // Each row takes WIDTH × 4 bytes with no padding, so the row stride below is 5120.
        val buffer = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 4)
        for (y in 0 until HEIGHT) for (x in 0 until WIDTH) {
            val argb = pixel(x, y)
            // The bytes go out in R, G, B, A order: 0xFF808080 becomes 0x80, 0x80, 0x80, 0xFF.
            // toByte keeps the low 8 bits of each shift.
            buffer.put((argb shr 16).toByte()).put((argb shr 8).toByte()).put(argb.toByte()).put((argb ushr 24).toByte())
        }
        // Rewound so the reader starts at the first pixel.
        buffer.rewind()
        // Any plane method besides the two strides, such as getBuffer, returns the shared buffer.
        val plane = proxy(ImageProxy.PlaneProxy::class.java) { method, _ ->
            when (method.name) {
                "getRowStride" -> WIDTH * 4
                "getPixelStride" -> 4
                else -> buffer
            }
        }
        // Read once here, so a test changing rotation later does not alter a frame already built.
        val degrees = rotationDegrees
        val timestamp = System.nanoTime()
        val imageInfo = proxy(ImageInfo::class.java) { method, _ ->
            when (method.name) {
                "getRotationDegrees" -> degrees
                "getTimestamp" -> timestamp
                else -> null
            }
        }
        // The crop rectangle belongs to this image alone; setCropRect changes what getCropRect
        // returns from then on.
        var crop = Rect(0, 0, WIDTH, HEIGHT)
        return proxy(ImageProxy::class.java) { method, args ->
            when (method.name) {
                "getFormat" -> android.graphics.PixelFormat.RGBA_8888
                "getWidth" -> WIDTH
                "getHeight" -> HEIGHT
                "getPlanes" -> arrayOf(plane)
                "getImageInfo" -> imageInfo
                "getCropRect" -> crop
                "setCropRect" -> { crop = args!![0] as Rect; null }
                else -> null
            }
        }
    }

    /** An interface stand-in; its default methods keep their own bodies. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, answer: (java.lang.reflect.Method, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type), InvocationHandler { self, method, args ->
            when {
                // Proxies send default and Object methods to the handler too, so default methods
                // run their interface bodies and identity is answered here rather than by the
                // answer function.
                method.isDefault -> InvocationHandler.invokeDefault(self, method, *(args ?: emptyArray()))
                method.name == "toString" -> "${type.simpleName} stand-in"
                method.name == "hashCode" -> System.identityHashCode(self)
                method.name == "equals" -> self === args!![0]
                else -> answer(method, args)
            }
        }) as T
}

/** ProcessCameraProvider.getInstance hands out a provider over [BackCameraStandIn]. */
@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion")
class ShadowProcessCameraProviderCompanion {
    /**
     * Every call returns the same provider, created once with the companion.
     */
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(provider)

    private companion object {
        val provider: ProcessCameraProvider = ReflectionHelpers.callConstructor(
            ProcessCameraProvider::class.java,
            ReflectionHelpers.ClassParameter(Class.forName("androidx.camera.lifecycle.LifecycleCameraProviderImpl"), null),
        )
    }
}

@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {
    @Implementation
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        BackCameraStandIn.bind(useCases.toList())
        return BackCameraStandIn.camera
    }

    @Implementation
    fun unbindAll() = BackCameraStandIn.unbindAll()
}

/**
 * CameraX's image library (`image_processing_util_jni`, a native library of the device build) copies
 * RGBA planes into bitmaps; here the copy is done row by row in Java.
 */
@Implements(className = "androidx.camera.core.ImageProcessingUtil")
class ShadowImageProcessingUtil {
    companion object {
        /**
         * Replaces the class's static initializer with an empty body, so its static setup does not
         * run.
         */
        @Implementation @JvmStatic
        fun __staticInitializer__() {}

        @Implementation @JvmStatic
        fun nativeCopyBetweenByteBufferAndBitmap(
            bitmap: android.graphics.Bitmap, buffer: ByteBuffer, sourceStride: Int, destinationStride: Int,
            width: Int, height: Int, bufferToBitmap: Boolean,
        ): Int {
            // The Bitmap copy methods read and write rows packed tightly, width × 4 bytes each.
            // For width 1280 and a stride of 5376, source bytes row × 5376 up to row × 5376 + 5120
            // go in.
            val packed = ByteBuffer.allocate(width * height * 4)
            if (bufferToBitmap) {
                for (row in 0 until height) {
                    // A duplicate is used so the caller's buffer keeps its own position and limit.
                    val line = buffer.duplicate()
                    line.position(row * sourceStride).limit(row * sourceStride + width * 4)
                    packed.put(line)
                }
                packed.rewind()
                bitmap.copyPixelsFromBuffer(packed)
            } else {
                // The reverse direction first copies the bitmap out, then spreads each packed row
                // to row × destinationStride in the caller's buffer.
                bitmap.copyPixelsToBuffer(packed)
                packed.rewind()
                for (row in 0 until height) {
                    // The limit is raised before the position moves, so the position never lies
                    // past the limit.
                    packed.limit((row + 1) * width * 4).position(row * width * 4)
                    buffer.duplicate().apply { position(row * destinationStride) }.put(packed)
                }
            }
            // Returns 0 in both directions.
            return 0
        }
    }
}
