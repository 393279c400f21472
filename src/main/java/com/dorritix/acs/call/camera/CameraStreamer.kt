/*
 * Runs a camera-to-call video pipeline through a small state machine. Subclasses supply the config
 * and the prepare, start, stop and loading-frame hooks, while this base class owns the state,
 * preview and frozen flows. The stream provider, the stream and the frame sender are built lazily,
 * each from the one before, starting from the subclass config. start prepares the camera when
 * needed, sends each camera frame to the sender and publishes the preview view, and stop clears
 * the preview and goes back to READY, with start and stop serialised by one mutex.
 */
package com.dorritix.acs.call.camera

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.azure.android.communication.calling.RawVideoFrame
import com.diamondedge.logging.logging
import com.dorritix.acs.call.stream.OutgoingVideoStreamConfig
import com.dorritix.acs.call.stream.OutgoingVideoStreamFrameSender
import com.dorritix.acs.call.stream.OutgoingVideoStreamProvider
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * An object that gets camera frames and sends them through the passed stream provider
 *
 */
abstract class CameraStreamer() {

    /**
     * This is lazy so the abstract config is read on first use, after the subclass has finished
     * initialising it, rather than during base-class construction.
     */
    private val streamProvider by lazy { OutgoingVideoStreamProvider(outgoingVideoStreamConfig) }

    /** Frames handed to the outgoing stream since this streamer was made. */
    @Volatile
    var framesDelivered = 0
        protected set

    private val _preview = MutableStateFlow<View?>(null)

    /**
     * Whenever stream is [STREAMING] you can access it through this variable
     * Otherwise, it returns a null
     */
    val preview: StateFlow<View?> = _preview.asStateFlow()

    /**
     * The state normally moves INIT, PREPARING, READY, STARTING, STREAMING, and stop moves it back
     * to READY.
     */
    private val _state = MutableStateFlow(CameraStreamer.State.INIT)
    val state: StateFlow<CameraStreamer.State> = _state.asStateFlow()

    val stream by lazy { streamProvider.stream }

    /**
     * One sender is shared by the loading frame and by every camera frame passed to the start
     * callback.
     */
    protected val sender by lazy { OutgoingVideoStreamFrameSender(stream) }

    protected abstract val outgoingVideoStreamConfig: OutgoingVideoStreamConfig

    /**
     * Only start and stop take this lock, so a direct prepare call is not serialised with them.
     */
    private val startStopMutex = Mutex()

    protected abstract suspend fun prepareInternal(scope: CoroutineScope, context: Context)

    /**
     * Configures and sets up the camera, but does not run it
     */
    suspend fun prepare(scope: CoroutineScope, context: Context) {
        // If prepareInternal throws, state returns to INIT so a later prepare can try again.
        if (_state.value == CameraStreamer.State.INIT) {
            _state.value = CameraStreamer.State.PREPARING
            try {
                prepareInternal(scope, context)
            } catch (e: Throwable) {
                _state.value = CameraStreamer.State.INIT
                throw e
            }
            _state.value = CameraStreamer.State.READY
        }
    }

    protected abstract suspend fun stopInternal()

    /**
     * Stops the camera input and makes preview unavailable again
     */
    suspend fun stop() {
        startStopMutex.withLock {
            // STARTING is accepted too, so a stop can follow a start whose startInternal has not
            // yet returned.
            if (_state.value != CameraStreamer.State.STREAMING && _state.value != CameraStreamer.State.STARTING) {
                log.warn { "Camera is not STREAMING. Can not stop it" }
                return@withLock
            }

            this._preview.value = null
            // Clearing the frozen flag here means the next start does not begin frozen.
            setFrozen(frozen = false)
            stopInternal()
            _state.value = CameraStreamer.State.READY
        }
    }

    protected abstract fun sendLoadingFrame(
        scope: CoroutineScope,
        frameSender: OutgoingVideoStreamFrameSender,
        context: Context
    )

    protected abstract suspend fun startInternal(
        scope: CoroutineScope,
        owner: LifecycleOwner,
        context: Context,
        onFrame: (RawVideoFrame) -> Unit,
    ): View

    /**
     * Starts the camera input and makes preview available.
     * Cancellation is rethrown, any other failure is returned as a failed result.
     */
    suspend fun start(scope: CoroutineScope, owner: LifecycleOwner, context: Context): Result<View> {
        return try {
            Result.success(startStopMutex.withLock {
                log.debug { "Starting camera $this" }

                // The loading frame is sent before the state is checked, so it goes out on every
                // call, even when the camera is already streaming.
                sendLoadingFrame(scope, sender, context)

                // From INIT, prepare moves the state to READY and startInternal then runs. From
                // READY, the state becomes STARTING first. PREPARING or STARTING throws, and the
                // error comes back as a failed Result.
                when (_state.value) {
                    CameraStreamer.State.INIT -> prepare(scope, context)
                    CameraStreamer.State.STREAMING -> {
                        log.warn { "Camera already started" }

                        // This returns the existing preview as a success without calling
                        // startInternal again.
                        return@withLock _preview.value
                            ?: error("Somehow we are in streaming but no preview...")
                    }
                    CameraStreamer.State.READY -> _state.value = CameraStreamer.State.STARTING

                    else -> error("CameraStreamer must be ready. Current state is ${_state.value}")
                }

                log.debug { "Starting camera internally" }

                // Each camera frame is forwarded to the shared sender and then counted.
                startInternal(scope, owner, context) { sender.sendFrame(it); framesDelivered++ }.apply {
                    if (!isAttachedToWindow()) {
                        log.debug { "Preview view $this was detached" }
                    } else {
                        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) = Unit

                            override fun onViewDetachedFromWindow(v: View) {
                                log.debug { "Preview view ${this@apply} was detached" }
                            }
                        })
                    }

                    // STREAMING and the preview are published only after startInternal returns a
                    // view.
                    _state.value = CameraStreamer.State.STREAMING
                    _preview.value = this
                }
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    private val _isFrozen = MutableStateFlow(false)
    val isFrozen = _isFrozen.asStateFlow()

    /**
     * This is open so subclasses can react to freezing; overrides should still update the flag
     * through super.
     */
    open fun setFrozen(frozen: Boolean) {
        _isFrozen.value = frozen
    }

    /**
     * Variations of streamer state
     */
    enum class State {
        INIT, PREPARING, READY, STARTING, STREAMING
    }

    companion object {
        /**
         * One logger is shared by all streamer instances.
         */
        val log = logging()
    }
}
