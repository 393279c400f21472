package com.dorritix.acs.thermal.repository

import android.content.Context

import com.diamondedge.logging.logging
import com.zentetor.thermalsdk.image.Point
import com.zentetor.thermalsdk.live.Camera
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.ConnectParameters
import com.zentetor.thermalsdk.live.Identity
import com.zentetor.thermalsdk.live.streaming.Stream
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.coroutines.AppDispatchers

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ThermalRepository(private val appDispatchers: AppDispatchers) {

    private var camera: Camera? = null
    private var cameraScope: CoroutineScope? = null
    private val communicationInterfaces = arrayOf(CommunicationInterface.INTEGRATED)

    val identityFlow = MutableStateFlow<Identity?>(null)
    private var thermalStreamer: ThermalStreamer? = null
    private var thermalStream: Stream? = null
    private var deviceDiscoveryJob: Job? = null
    private var deviceConnectionJob: Job? = null
    private var identityCollectionJob: Job? = null
    private var isFreezeFrame = false

    private var setThermalProperties = true

    // Gain mode requested while a previous change was still being applied
    private var pendingGainMode: GainMode? = null
    private var setGainModeJob: Job? = null

    private val _framesFlow = MutableStateFlow<Frame?>(null)
    val framesFlow = _framesFlow.asStateFlow()

    /**
     * AUTO is never sent to the camera by applyGainModeToCamera.
     */
    private val _gainMode = MutableStateFlow(INITIAL_GAIN_MODE)
    val gainMode = _gainMode.asStateFlow()

    private var cameraJob = Job()

    private val stopping = AtomicBoolean(false)

    /**
     * AUTO returns without touching the camera. A request made while setGainModeJob is active is
     * stored in pendingGainMode, replacing any earlier one.
     */
    fun applyGainModeToCamera(pendingGainMode: GainMode) {
        if (pendingGainMode == GainMode.AUTO) {
            return
        }
        if (setGainModeJob?.isActive == true) {
            log.debug { "setGainModeJob active, queuing $pendingGainMode" }
            this.pendingGainMode = pendingGainMode
            return
        }
        this.pendingGainMode = null
        // When cameraScope is null nothing runs and setGainModeJob becomes null.
        setGainModeJob = cameraScope?.launch {
            log.debug { "gainMode($pendingGainMode)" }
            // Without a streamer the job ends without changing gain.
            val imager = thermalStreamer?.imager ?: return@launch

            when (pendingGainMode) {
                GainMode.LOW -> imager.gainLow {
                    log.warn { "Exception when call gainLow $it" }
                }

                GainMode.HIGH -> imager.gainHigh {
                    log.warn { "Exception when call gainHigh $it" }
                }

                else -> Unit
            }

            // Called after every non-AUTO request. Like the gain calls, its errors are only
            // logged.
            imager.autogainFixedDelay(10.seconds) {
                log.warn { "Exception when call autogainFixedDelay $it" }
            }
        }
    }

    /**
     * Connects to the camera with the given [identity] and starts its thermal stream,
     * retrying up to [retriesLeft] times when connecting fails.
     */
    suspend fun connectToCamera(
        context: Context,
        scope: CoroutineScope,
        retriesLeft: Int,
        identity: Identity,
    ): Boolean {
        // CancellationException is rethrown so cancellation is not retried. Any other Throwable
        // becomes a failed Result.
        val connectCatching = try {
            // A null deviceConnectionJob does not stop connecting. Only an existing job that is no
            // longer active skips it, and the later check then returns false.
            if (deviceConnectionJob?.isActive == false) {
                log.info { "Connection job is not active, exiting" }
            } else {
                log.info { "Connecting to camera: ${identity.deviceId}" }
                camera = connectIntegrated(identity)
                log.info { "Subscribing to calibration state" }
                camera?.remoteControl?.calibration?.nucState()?.subscribe { state ->
                    log.debug { "Calibration state: $state" }
                }
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // onFailure is inline, so return leaves connectToCamera. With one second between tries,
        // retriesLeft = 2 allows three attempts, and zero or less allows one.
        connectCatching.onFailure {
            if (retriesLeft <= 0) {
                log.warn(it) { "Unable to connect to Thermal Camera" }
                return false
            } else {
                log.warn(it) { "Retrying thermal connect call" }
                delay(1000)
                return connectToCamera(context, scope, retriesLeft - 1, identity)
            }
        }

        // Checked again because the job can stop during connecting or a retry delay.
        if (deviceConnectionJob?.isActive == false) {
            log.info { "Connection job is not active, exiting" }
            return false
        }

        camera?.let { connectedCamera ->
            log.info { "Connected to camera" }
            // Only the first thermal stream is used.
            thermalStream = connectedCamera.streams?.firstOrNull { s -> s.isThermal }
            thermalStream?.let { stream ->
                log.info { "Found non null thermal stream" }
                thermalStreamer = ThermalStreamer(stream)
                // Captured by the frame callback so the first frame is logged once.
                var isFirstCallback = true
                stream.start(
                    {
                        if (isFirstCallback) {
                            isFirstCallback = false
                            log.info { "Received first thermal frame" }
                        }
                        // Each frame launches a new coroutine in scope to run update, so the
                        // callback does not wait for it.
                        scope.launch { thermalStreamer?.update() }
                    },
                    { error -> log.error { "Thermal stream error: $error" } },
                )
                return true
            } ?: run {
                log.error { "Failed to find a thermal stream" }
                return false
            }
        }

        // Reached only when camera is null.
        return false
    }

    private companion object {

        val log = logging()
        val INITIAL_GAIN_MODE: GainMode = GainMode.AUTO

        /**
         * Errors passed to the callback are only logged. Only an exception thrown by connect
         * reaches the retry in connectToCamera.
         */
        fun connectIntegrated(identity: Identity): Camera {
            val camera = Camera()
            log.info { "Calling connect to camera" }
            camera.connect(
                identity,
                { errorCode -> log.warn { "Camera connection error: $errorCode" } },
                ConnectParameters(),
            )
            return camera
        }

        val AUTO_GAIN_POINTS = arrayOf(
            Point(282, 142),
            Point(282, 218),
            Point(358, 142),
            Point(358, 218),
            Point(320, 180),
        )
    }
}
