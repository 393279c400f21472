/*
 * Finds a thermal camera, connects to it and turns its thermal stream into bitmaps published
 * through framesFlow, and applies gain mode requests to it. start launches a discovery scan whose
 * listener writes found identities into identityFlow. A collector then releases any previous
 * camera and launches connectToCamera for each new identity. The camera, stream, streamer and jobs
 * are shared mutable fields that are replaced on each connection and nulled by closeCamera.
 * applyGainModeToCamera needs start first, because it launches into cameraScope.
 */
package com.dorritix.acs.thermal.repository

import android.content.Context

import com.diamondedge.logging.logging
import com.zentetor.thermalsdk.ErrorCode
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid
import com.zentetor.thermalsdk.image.Point
import com.zentetor.thermalsdk.live.Camera
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.ConnectParameters
import com.zentetor.thermalsdk.live.Identity
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory
import com.zentetor.thermalsdk.live.streaming.Stream
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.coroutines.AppDispatchers

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ThermalRepository(val appDispatchers: AppDispatchers) {

    /**
     * Replaced for each new identity and set to null by closeCamera.
     */
    var camera: Camera? = null
    var cameraScope: CoroutineScope? = null
    /**
     * Discovery scans only the integrated interface.
     */
    val communicationInterfaces = arrayOf(CommunicationInterface.INTEGRATED)

    /**
     * Holds the latest found camera, or null once it is lost. A StateFlow ignores a value equal to
     * the current one, so a reconnect happens only when the identity changes.
     */
    val identityFlow = MutableStateFlow<Identity?>(null)
    var thermalStreamer: ThermalStreamer? = null
    var thermalStream: Stream? = null
    var deviceDiscoveryJob: Job? = null
    var deviceConnectionJob: Job? = null
    var identityCollectionJob: Job? = null
    var isFreezeFrame = false

    private var setThermalProperties = true

    // Gain mode requested while a previous change was still being applied
    var pendingGainMode: GainMode? = null
    /**
     * Only one gain change runs at a time. Requests made while it is active go to pendingGainMode
     * instead.
     */
    private var setGainModeJob: Job? = null

    /**
     * Null until the first frame is converted.
     */
    private val _framesFlow = MutableStateFlow<Frame?>(null)
    val framesFlow = _framesFlow.asStateFlow()

    /**
     * Holds the last requested mode, set before the camera confirms it, and kept even if the
     * camera refuses.
     */
    private val _gainMode = MutableStateFlow(INITIAL_GAIN_MODE)
    val gainMode = _gainMode.asStateFlow()

    /**
     * Replaced on every start, so each run gets a fresh job that closeCamera can cancel.
     */
    private var cameraJob = Job()

    val stopping = AtomicBoolean(false)

    /** Reports the cameras the discovery finds into [identityFlow]. */
    private val discoveryListener = object : DiscoveryEventListener {
        override fun onCameraFound(identity: Identity) {
            log.info { "Found camera: $identity" }
            // Overwrites any earlier identity, which makes the collector in start drop that
            // camera.
            identityFlow.value = identity
        }

        override fun onCameraLost(identity: Identity) {
            log.info { "Lost camera: $identity" }
            // Clears the value only when the lost camera is still the current one. A loss reported
            // for an older camera therefore leaves a newer one in place.
            identityFlow.compareAndSet(identity, null)
        }

        override fun onDiscoveryError(communicationInterface: CommunicationInterface, errorCode: ErrorCode) {
            // Errors are only logged, and the scan is not restarted here.
            log.warn { "Discovery error on $communicationInterface: $errorCode" }
        }
    }

    /**
     * Starts the camera: discovers it, connects to each identity found and streams its frames into
     * [framesFlow], all in a scope of its own under [scope] that [closeCamera] ends.
     */
    fun start(scope: CoroutineScope, context: Context) {
        // The camera job is a child of the caller's job, so cancelling the caller's scope also
        // ends the camera work.
        cameraJob = Job(scope.coroutineContext[Job])
        // The added cameraJob replaces the caller's Job in this context, so cancelling this scope
        // cancels cameraJob.
        val cameraScope = CoroutineScope(scope.coroutineContext + cameraJob + appDispatchers.IO)
        this.cameraScope = cameraScope
        // Results arrive through discoveryListener, not as the value of this job.
        deviceDiscoveryJob = cameraScope.launch {
            DiscoveryFactory.getInstance().scan(discoveryListener, *communicationInterfaces)
        }
        identityCollectionJob = cameraScope.launch {
            // A lost camera (null) is filtered out, so only a newly found identity tears down and
            // reconnects.
            identityFlow.filterNotNull().collect { identity ->
                deviceConnectionJob?.cancelAndJoin()
                // A camera found again replaces the one connected before, which is released first.
                thermalStream?.stop()
                thermalStream = null
                thermalStreamer?.close()
                thermalStreamer = null
                // Unsubscribes before disconnecting, in the same order that closeCamera uses.
                camera?.remoteControl?.calibration?.nucState()?.unsubscribe()
                camera?.disconnect()
                camera?.close()
                camera = null
                // Started only once assigned, so connectToCamera reads this job and not the
                // cancelled one before it.
                deviceConnectionJob = cameraScope.launch(start = CoroutineStart.LAZY) {
                    // With CONNECT_RETRIES at 2, this allows up to three connection attempts.
                    connectToCamera(context, cameraScope, CONNECT_RETRIES, identity)
                }
                deviceConnectionJob?.start()
            }
        }
    }

    /**
     * The mode is published to gainMode first, so observers see it at once. For example, if HIGH,
     * LOW and HIGH are requested while an earlier change is still running, only the last HIGH is
     * kept in pendingGainMode, and LOW is never sent.
     */
    fun applyGainModeToCamera(pendingGainMode: GainMode) {
        _gainMode.value = pendingGainMode
        // AUTO is only recorded, and nothing is sent to the camera.
        if (pendingGainMode == GainMode.AUTO) {
            return
        }
        if (setGainModeJob?.isActive == true) {
            log.debug { "setGainModeJob active, queuing $pendingGainMode" }
            this.pendingGainMode = pendingGainMode
            return
        }
        this.pendingGainMode = null
        // Before start, cameraScope is null, so no job is launched and the mode is only recorded.
        setGainModeJob = cameraScope?.launch {
            log.debug { "gainMode($pendingGainMode)" }
            // A mode the camera refuses is logged, so the camera's jobs and its stream go on.
            try {
                setGainMode(pendingGainMode)
            } catch (e: CancellationException) {
                throw e
            } catch (e: IllegalStateException) {
                log.warn(e) { "Camera refused gain mode $pendingGainMode" }
            }
        }
    }

    /**
     * Releases resources from the stream inward to the camera, then cancels and joins each job
     * before the scope. Each field is nulled, so a repeated call skips the steps already done.
     */
    suspend fun closeCamera() {
        with(ThermalRepository.log) {
            info { "Stopping thermal stream" }
            thermalStream?.stop()
            thermalStream = null

            info { "Stopping thermal streamer" }
            thermalStreamer?.close()
            thermalStreamer = null

            info { "Unsubscribing from calibration events" }
            camera?.remoteControl?.calibration?.nucState()?.unsubscribe()

            info { "Disconnecting from camera" }
            camera?.disconnect()
            camera?.close()
            camera = null

            info { "Stopping device discovery" }
            deviceDiscoveryJob?.cancel()
            // Join waits until the cancelled discovery coroutine has actually finished.
            deviceDiscoveryJob?.join()
            deviceDiscoveryJob = null

            info { "Stopping identity collection" }
            identityCollectionJob?.cancel()
            identityCollectionJob?.join()
            identityCollectionJob = null

            info { "Stopping any lingering device connection" }
            deviceConnectionJob?.cancel()
            deviceConnectionJob?.join()
            deviceConnectionJob = null

            info { "Cancelling camera scope" }
            // Cancelling the scope also cancels cameraJob, because cameraJob is the scope's Job.
            cameraScope?.cancel()
            cameraScope = null

            info { "Stopping camera job" }
            cameraJob.cancel()
            // Waits for the children of cameraJob, such as frame coroutines, to complete.
            cameraJob.join()

            info { "Stop finished for thermal" }

            // The stopping flag is reset only after every step has finished.
            stopping.set(false)
        }
    }

    /**
     * Nothing is sent for AUTO, without a camera, or when the camera exposes no temperature range.
     * A queued mode is still handled afterwards.
     */
    private suspend fun setGainMode(gainMode: GainMode) {
        val currentCamera = camera
        if (gainMode != GainMode.AUTO && currentCamera != null) {
            val selectedIndex = currentCamera.remoteControl?.temperatureRange?.selectedIndex()
            if (selectedIndex != null) {
                // Turns the camera's success and error callbacks into a suspension. An error
                // resumes with IllegalStateException, which applyGainModeToCamera catches and
                // logs.
                suspendCancellableCoroutine<Unit> { continuation ->
                    selectedIndex.set(
                        gainMode.index,
                        { continuation.resume(Unit) },
                        { errorCode -> continuation.resumeWithException(IllegalStateException(errorCode.toString())) }
                    )
                }
            }
        }

        // Read only after the camera call returns, so a request that arrived during it is applied
        // next. If the call throws, this step is skipped.
        val pendingGainMode = this.pendingGainMode

        if (pendingGainMode != null) {
            ThermalRepository.log.debug { "Applying pending gain mode: $pendingGainMode" }
            // Still inside setGainModeJob, which applyGainModeToCamera would only queue behind.
            this.pendingGainMode = null
            // Recurses inside the same job, applying queued modes one after another until none
            // remains.
            setGainMode(pendingGainMode)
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
        // Captures the connect outcome as a Result, so a failure can be retried below.
        // Cancellation is rethrown rather than retried.
        val connectCatching = try {
            // A null job counts as active. This only exits when this call's job exists and has
            // been cancelled.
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
            // Success is also returned when the connect was skipped, and the check at the next
            // stage then returns false.
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        connectCatching.onFailure {
            // Example: starting with 2, attempts run with 2, 1 and 0 retries left, one second
            // apart. The third failure returns false. The return leaves connectToCamera itself,
            // because onFailure is inline.
            if (retriesLeft <= 0) {
                log.warn(it) { "Unable to connect to Thermal Camera" }
                return false
            } else {
                log.warn(it) { "Retrying thermal connect call" }
                delay(1000)
                return connectToCamera(context, scope, retriesLeft - 1, identity)
            }
        }

        // The job may have been cancelled during the connect, in which case no stream is started.
        if (deviceConnectionJob?.isActive == false) {
            log.info { "Connection job is not active, exiting" }
            return false
        }

        // When camera is null, this block is skipped and the method ends with false.
        camera?.let { connectedCamera ->
            log.info { "Connected to camera" }
            // Takes the first stream that reports itself as thermal.
            thermalStream = connectedCamera.streams?.firstOrNull { s -> s.isThermal }
            thermalStream?.let { stream ->
                log.info { "Found non null thermal stream" }
                thermalStreamer = ThermalStreamer(stream)
                // Used only to log the first frame once.
                var isFirstCallback = true
                // The first callback runs for each frame. The second only logs stream errors.
                stream.start(
                    {
                        if (isFirstCallback) {
                            isFirstCallback = false
                            log.info { "Received first thermal frame" }
                        }
                        // Each frame launches a new coroutine in scope to run update, so the
                        // callback does not wait for it; one frame at a time updates and reads
                        // the streamer.
                        scope.launch {
                            // The streamer is read when the coroutine runs, so frames arriving
                            // after closeCamera nulls it are skipped.
                            thermalStreamer?.let { streamer ->
                                synchronized(streamer) {
                                    // Update and the image read happen under the same lock, so the
                                    // bitmap comes from the frame that was just updated.
                                    streamer.update()
                                    // A frozen picture keeps the last frame.
                                    if (!isFreezeFrame) {
                                        _framesFlow.value = Frame(BitmapAndroid.createBitmap(streamer.image).bitMap)
                                    }
                                }
                            }
                        }
                    },
                    { error -> log.error { "Thermal stream error: $error" } },
                )
                // True means streaming has started. Frames arrive later through the callback.
                return true
            } ?: run {
                log.error { "Failed to find a thermal stream" }
                // The camera stays connected even though no stream is started.
                return false
            }
        }

        return false
    }

    companion object {

        /**
         * The number of retries after the first attempt, giving three attempts in all.
         */
        private const val CONNECT_RETRIES = 2

        val log = logging()
        /**
         * Starting at AUTO means no gain change is sent until another mode is requested.
         */
        val INITIAL_GAIN_MODE: GainMode = GainMode.AUTO

        /**
         * Connection errors passed to the callback are only logged. Only an exception thrown by
         * connect makes connectToCamera retry.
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

        /**
         * Four corners of a 76-pixel square and its center: (282+358)/2 = 320 and (142+218)/2 =
         * 180.
         */
        val AUTO_GAIN_POINTS = arrayOf(
            Point(282, 142),
            Point(282, 218),
            Point(358, 142),
            Point(358, 218),
            Point(320, 180),
        )
    }
}
