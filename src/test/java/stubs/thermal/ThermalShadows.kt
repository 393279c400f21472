package stubs.thermal

import android.content.Context
import android.util.Log
import com.zentetor.thermalsdk.ErrorCode
import com.zentetor.thermalsdk.image.JavaImageBuffer
import com.zentetor.thermalsdk.live.Camera
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.ConnectParameters
import com.zentetor.thermalsdk.live.Identity
import com.zentetor.thermalsdk.live.discovery.CameraScanner
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory
import com.zentetor.thermalsdk.live.remote.Calibration
import com.zentetor.thermalsdk.live.remote.OnCompletion
import com.zentetor.thermalsdk.live.remote.OnReceived
import com.zentetor.thermalsdk.live.remote.OnRemoteError
import com.zentetor.thermalsdk.live.remote.PropertyReadOnly
import com.zentetor.thermalsdk.live.remote.RemoteControl
import com.zentetor.thermalsdk.live.remote.TemperatureRange
import com.zentetor.thermalsdk.live.streaming.Stream
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer
import com.zentetor.thermalsdk.log.ThermalLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/*
 * Robolectric shadows standing in for the thermal SDK's native methods on the app's path (its
 * native library is not served): discovery of the integrated camera, connection, the thermal
 * stream and streamer, calibration state, the temperature range (gain) and the native logger. They serve
 * [IntegratedThermalCamera]; the SDK's Java classes run as they are. Register them with
 * `@Config(shadows = ...)`.
 */

/** The native logger writes to the platform log. */
@Implements(ThermalLog::class, isInAndroidSdk = false)
class ShadowThermalLog {
    companion object {
        @Implementation @JvmStatic fun nativeDebug(tag: String, message: String) { Log.d(tag, message) }

        @Implementation @JvmStatic fun nativeInfo(tag: String, message: String) { Log.i(tag, message) }

        @Implementation @JvmStatic fun nativeWarning(tag: String, message: String) { Log.w(tag, message) }

        @Implementation @JvmStatic fun nativeError(tag: String, message: String) { Log.e(tag, message) }

        @Implementation @JvmStatic fun nativeVerbose(tag: String, message: String) { Log.v(tag, message) }
    }
}

@Implements(className = "com.zentetor.thermalsdk.androidsdk.live.discovery.IntegratedScanner", isInAndroidSdk = false)
class ShadowIntegratedScanner {
    companion object {
        /** The thermal camera service answers with its model id when the phone has one. */
        @Implementation
        @JvmStatic
        fun nativeGetModelIdIfServiceIsPresent(context: Context): String? = IntegratedThermalCamera.modelId
    }
}

/** The native discovery: one scanner per interface, polled until stopped. */
@Implements(DiscoveryFactory::class, isInAndroidSdk = false)
class ShadowDiscoveryFactory {
    companion object {
        private val scans = ConcurrentHashMap<CommunicationInterface, Pair<CameraScanner, ScheduledFuture<*>>>()

        @Implementation
        @JvmStatic
        fun nativeCreate(): Long = 1

        @Implementation
        @JvmStatic
        fun nativeDelete(nativeInstance: Long) {}

        @Implementation
        @JvmStatic
        fun nativeScan(nativeInstance: Long, listener: DiscoveryEventListener, interfaces: Array<CommunicationInterface>) {
            for (ci in interfaces) {
                val scanner = scannerFor(ci)
                if (scanner == null) {
                    listener.onDiscoveryError(ci, DiscoveryErrorCode.INTERFACE_NOT_SUPPORTED.toErrorCode())
                    continue
                }
                stopScan(ci)
                scanner.scan(listener)
                val polls = IntegratedThermalCamera.clock.scheduleWithFixedDelay({ scanner.poll() }, 0, 500, TimeUnit.MILLISECONDS)
                scans[ci] = scanner to polls
            }
        }

        @Implementation
        @JvmStatic
        fun nativeStop(nativeInstance: Long, interfaces: Array<CommunicationInterface>) = interfaces.forEach(::stopScan)

        @Implementation
        @JvmStatic
        fun nativeStopAll(nativeInstance: Long) = reset()

        @Implementation
        @JvmStatic
        fun nativeIsScanning(nativeInstance: Long, ci: CommunicationInterface): Boolean = scans.containsKey(ci)

        @Implementation
        @JvmStatic
        fun nativeIsScanningAnyInterface(nativeInstance: Long): Boolean = scans.isNotEmpty()

        @Resetter
        @JvmStatic
        fun reset() = scans.keys.toList().forEach(::stopScan)

        private fun stopScan(ci: CommunicationInterface) {
            scans.remove(ci)?.let { (scanner, polls) ->
                polls.cancel(false)
                scanner.close()
            }
        }

        /** Only the integrated interface has a scanner on this phone. */
        private fun scannerFor(ci: CommunicationInterface): CameraScanner? =
            if (ci != CommunicationInterface.INTEGRATED) null else ReflectionHelpers.callConstructor(
                Class.forName("com.zentetor.thermalsdk.androidsdk.live.discovery.IntegratedScanner") as Class<CameraScanner>,
                ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication()),
            )
    }
}

@Implements(Camera::class, isInAndroidSdk = false)
class ShadowCamera {
    private var remoteControl: RemoteControl? = null
    private var streams: List<Stream> = emptyList()

    @Implementation
    fun nativeConnect(identity: Identity, onError: OnRemoteError, parameters: ConnectParameters): Boolean {
        if (identity.communicationInterface != CommunicationInterface.INTEGRATED || identity.deviceId != IntegratedThermalCamera.modelId) {
            return false
        }
        remoteControl = ReflectionHelpers.callConstructor(RemoteControl::class.java)
        streams = listOf(ReflectionHelpers.callConstructor(Stream::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 1L)))
        return true
    }

    @Implementation
    fun getRemoteControl(): RemoteControl? = remoteControl

    @Implementation
    fun getStreams(): List<Stream> = streams

    @Implementation
    fun isConnected(): Boolean = remoteControl != null

    @Implementation
    fun disconnect() {
        streams.forEach { it.stop() }
        streams = emptyList()
        remoteControl = null
    }
}

@Implements(RemoteControl::class, isInAndroidSdk = false)
class ShadowRemoteControl {
    private val calibration: Calibration = ReflectionHelpers.callConstructor(Calibration::class.java)
    private val temperatureRange: TemperatureRange = ReflectionHelpers.callConstructor(TemperatureRange::class.java)

    @Implementation
    fun getCalibration(): Calibration = calibration

    @Implementation
    fun getTemperatureRange(): TemperatureRange = temperatureRange
}

/** The Lepton calibrates itself: its state reads valid. */
@Implements(Calibration::class, isInAndroidSdk = false)
class ShadowCalibration {
    @Implementation
    fun nucState(): PropertyReadOnly<Calibration.NucState> = object : PropertyReadOnly<Calibration.NucState>() {
        override fun get(onReceived: OnReceived<Calibration.NucState>, onError: OnRemoteError) = onReceived.onReceived(getSync())

        override fun getSync() = Calibration.NucState.VALID_RAD

        override fun isAvailable() = true

        override fun subscribe(onReceived: OnReceived<Calibration.NucState>): ErrorCode? {
            onReceived.onReceived(getSync())
            return null
        }

        override fun unsubscribe() {}
    }
}

@Implements(TemperatureRange::class, isInAndroidSdk = false)
class ShadowTemperatureRange {
    @Implementation
    fun nativeSelectedIndexGetSync(): Int = IntegratedThermalCamera.rangeIndex

    @Implementation
    fun nativeSelectedIndexIsAvailable(): Boolean = true

    @Implementation
    fun nativeSelectedIndexSet(index: Int, onSuccess: OnCompletion, onError: OnRemoteError) {
        if (index in IntegratedThermalCamera.ranges.indices && !IntegratedThermalCamera.refusesRangeChanges) {
            IntegratedThermalCamera.rangeIndex = index
            onSuccess.onCompletion()
        } else {
            onError.onRemoteError(IntegratedThermalCamera.error(1))
        }
    }
}

/** The thermal stream: each frame the sensor delivers calls back onConnected. */
@Implements(Stream::class, isInAndroidSdk = false)
class ShadowStream {
    @Volatile private var frames: ScheduledFuture<*>? = null

    @Implementation
    fun start(onConnected: OnReceived<Void?>, onError: OnRemoteError) {
        stop()
        val period = (1000 / IntegratedThermalCamera.FRAMES_PER_SECOND).toLong()
        frames = IntegratedThermalCamera.clock.scheduleAtFixedRate({ onConnected.onReceived(null) }, 0, period, TimeUnit.MILLISECONDS)
    }

    @Implementation
    fun stop() {
        frames?.cancel(false)
        frames = null
    }

    @Implementation
    fun isStreaming(): Boolean = frames != null

    @Implementation
    fun isThermal(): Boolean = true

    @Implementation
    fun getFrameRate(): Double = IntegratedThermalCamera.FRAMES_PER_SECOND
}

/** Colours the latest frame of the sensor's field. */
@Implements(ThermalStreamer::class, isInAndroidSdk = false)
class ShadowThermalStreamer {
    @Volatile private var image: JavaImageBuffer? = null

    @Implementation
    fun initNative(stream: Stream): Long = 1

    @Implementation
    fun nativeUpdate() {
        image = IntegratedThermalCamera.render()
    }

    @Implementation
    fun nativeGetImage(): JavaImageBuffer? = image

    @Implementation
    fun nativeClose() {
        image = null
    }
}
