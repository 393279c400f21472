package com.dorritix.acs.call.stream

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.azure.android.communication.calling.CallAgent
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CallState
import com.azure.android.communication.calling.Features
import com.azure.android.communication.calling.MediaStatisticsCallFeature
import com.azure.android.communication.calling.RawOutgoingVideoStreamOptions
import com.azure.android.communication.calling.RawVideoFrameBuffer
import com.azure.android.communication.calling.StartCallOptions
import com.azure.android.communication.calling.VideoStreamFormat
import com.azure.android.communication.calling.VideoStreamPixelFormat
import com.azure.android.communication.calling.VirtualOutgoingVideoStream
import com.azure.android.communication.common.CommunicationIdentifier
import com.azure.android.communication.common.CommunicationTokenCredential
import java.net.HttpURLConnection
import java.net.URI
import java.nio.ByteBuffer
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.server.StandInServer

/** The stall monitor over the media statistics of a running call whose outgoing video stops sending. */
@RunWith(RobolectricTestRunner::class)
class OutgoingVideoStallMonitorTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    /**
     * Scope the monitor runs in; it is cancelled in stop before the agent is disposed.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private lateinit var agent: CallAgent
    /**
     * A 64x48 RGBA format at 15 frames a second. Each frame buffer below is 64 * 48 * 4 = 12,288
     * bytes, four bytes a pixel.
     */
    private val format = VideoStreamFormat().setWidth(64).setHeight(48).setPixelFormat(VideoStreamPixelFormat.RGBA).setFramesPerSecond(15f)
    /**
     * Each restart the monitor asks for adds one element, so the tests see restarts by polling.
     */
    private val restarts = LinkedBlockingQueue<Int>()

    @After fun stop() {
        scope.cancel()
        agent.dispose()
        standIns.stop()
    }

    /** A connected call sending two frames, with the monitor on its statistics reported each second. */
    private fun monitoredCall(framesDelivered: () -> Number): OutgoingVideoStallMonitor {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val token = standIns.server.acsToken("8:acs:${StandInServer.ACS_RESOURCE_ID}_device", Instant.now().plusSeconds(3600))
        agent = CallClient().createCallAgent(app, CommunicationTokenCredential(token)).get(10, SECONDS)
        val call = agent.startCall(app, listOf(CommunicationIdentifier.fromRawId(ARI)), StartCallOptions())
        val connection = URI("${standIns.server.baseUrl}/calling/calls/${call.id}/accept").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("user=ari.expert@contoso.example".toByteArray()) }
        assertEquals(200, connection.responseCode)
        // Polls every 50 ms until the call reports CONNECTED.
        while (call.state != CallState.CONNECTED) Thread.sleep(50)
        val stream = VirtualOutgoingVideoStream(RawOutgoingVideoStreamOptions().apply { formats = listOf(format) })
        call.startVideo(app, stream).get(5, SECONDS)
        // Exactly two frames are sent, each awaited for up to five seconds. Nothing sends
        // afterwards, so the call's outgoing counts stop rising once these are out.
        repeat(2) { stream.sendRawVideoFrame(RawVideoFrameBuffer().setBuffers(listOf(ByteBuffer.allocate(64 * 48 * 4))).setStreamFormat(format)).get(5, SECONDS) }

        // The restart callback only records the request; it restarts nothing itself.
        val monitor = OutgoingVideoStallMonitor(scope, framesDelivered) { restarts.add(1) }
        val statistics: MediaStatisticsCallFeature = call.feature(Features.MEDIA_STATISTICS)
        // One-second reports give the monitor a fresh sample every second.
        statistics.updateReportIntervalInSeconds(1)
        // The monitor gets the feature before its listener is registered, so it holds the feature
        // from the first report on.
        monitor.feature = statistics
        statistics.addOnReportReceivedListener(monitor.listener)
        return monitor
    }

    @Test
    fun cameraFramesThatStopReachingTheCallRestartTheVideo() {
        val cameraFrames = AtomicInteger()
        // Every read adds 15 frames, one second's worth at the stream's 15 fps. The camera thus
        // looks alive while nothing reaches the call, and a restart is expected within ten
        // seconds.
        monitoredCall { cameraFrames.addAndGet(15) }
        assertEquals(1, restarts.poll(10, SECONDS))
    }

    @Test
    fun aStoppedCameraIsNoTransmitStall() {
        val monitor = monitoredCall { 0 }
        // Waits until the monitor has taken in at least one report, so the quiet three seconds
        // that follow are measured while it is running.
        while (monitor.lastOutgoingPacketCount == null) Thread.sleep(50)
        // A camera that delivers no frames explains the missing packets, so no restart may come.
        assertNull(restarts.poll(3, SECONDS))
    }

    private companion object {
        const val ARI = "8:orgid:a1d9c0de-0002-4000-8000-000000000002"
    }
}
