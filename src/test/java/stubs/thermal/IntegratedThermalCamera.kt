package stubs.thermal

import com.zentetor.thermalsdk.ErrorCategory
import com.zentetor.thermalsdk.ErrorCode
import com.zentetor.thermalsdk.image.ImageBuffer
import com.zentetor.thermalsdk.image.JavaImageBuffer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Stands in for the phone's integrated thermal sensor (a Lepton behind the platform's thermal
 * camera service) and the SDK's native library that reads it. The scene is a temperature field in
 * degrees Celsius; each frame is that field seen through the selected temperature range (gain):
 * the range's low end is black, its high end white, hotter pixels clip.
 */
object IntegratedThermalCamera {
    const val WIDTH = 640
    const val HEIGHT = 360
    const val FRAMES_PER_SECOND = 9.0

    /** Ranges of the two gains, by the camera's range index: high gain 0, low gain 1. */
    val ranges = listOf(-10.0 to 140.0, -10.0 to 450.0)

    /** The model id the service reports; null when the phone has no integrated thermal camera. */
    @Volatile var modelId: String? = "Lepton 3.5"

    /** The scene: temperature at each pixel. */
    @Volatile var field: (x: Int, y: Int) -> Double = { _, _ -> 20.0 }

    @Volatile var rangeIndex = 0

    /** The camera refuses to change its range, as while it is busy. */
    @Volatile var refusesRangeChanges = false

    /** Drives discovery polls and stream frames, as the native library's worker threads do. */
    val clock: ScheduledExecutorService = Executors.newScheduledThreadPool(2) { Thread(it, "thermal-native").apply { isDaemon = true } }

    val errors = object : ErrorCategory() {
        override fun getMessage(value: Int) = "Thermal camera error $value"
    }

    fun error(code: Int): ErrorCode = errors.createErrorCode(code)

    /** One RGBA_8888 frame of the field through the current range. */
    fun render(): JavaImageBuffer {
        val (low, high) = ranges[rangeIndex]
        val pixels = ByteArray(WIDTH * HEIGHT * 4)
        for (y in 0 until HEIGHT) {
            for (x in 0 until WIDTH) {
                val level = ((field(x, y) - low) / (high - low)).coerceIn(0.0, 1.0)
                val v = (level * 255).toInt().toByte()
                val i = (y * WIDTH + x) * 4
                pixels[i] = v
                pixels[i + 1] = v
                pixels[i + 2] = v
                pixels[i + 3] = 0xFF.toByte()
            }
        }
        return JavaImageBuffer(pixels, ImageBuffer.Format.RGBA_8888, WIDTH, HEIGHT, WIDTH * 4)
    }

    fun reset() {
        modelId = "Lepton 3.5"
        field = { _, _ -> 20.0 }
        rangeIndex = 0
        refusesRangeChanges = false
    }
}
