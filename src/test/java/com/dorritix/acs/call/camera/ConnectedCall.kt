package com.dorritix.acs.call.camera

import android.Manifest
import android.app.Application
import com.azure.android.communication.calling.Call
import com.azure.android.communication.calling.CallAgent
import com.azure.android.communication.calling.CallClient
import com.azure.android.communication.calling.CallState
import com.azure.android.communication.calling.Features
import com.azure.android.communication.calling.MediaStatisticsReport
import com.azure.android.communication.calling.OutgoingVideoStatistics
import com.azure.android.communication.calling.OutgoingVideoStream
import com.azure.android.communication.calling.StartCallOptions
import com.azure.android.communication.common.CommunicationIdentifier
import com.azure.android.communication.common.CommunicationTokenCredential
import java.net.HttpURLConnection
import java.net.URI
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.server.StandInServer

/** A call from the device's user that Ari answers at the stand-in server, with its outgoing video reported each second. */
class ConnectedCall(private val app: Application, standIns: StandIns) : AutoCloseable {
    private val agent: CallAgent
    val call: Call
    private val reports = LinkedBlockingQueue<MediaStatisticsReport>()

    init {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val token = standIns.server.acsToken("8:acs:${StandInServer.ACS_RESOURCE_ID}_device", Instant.now().plusSeconds(3600))
        agent = CallClient().createCallAgent(app, CommunicationTokenCredential(token)).get(10, SECONDS)
        call = agent.startCall(app, listOf(CommunicationIdentifier.fromRawId(ARI)), StartCallOptions())
        val connection = URI("${standIns.server.baseUrl}/calling/calls/${call.id}/accept").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("user=ari.expert@contoso.example".toByteArray()) }
        assertEquals(200, connection.responseCode)
        while (call.state != CallState.CONNECTED) Thread.sleep(50)
        val statistics = call.feature(Features.MEDIA_STATISTICS)
        statistics.updateReportIntervalInSeconds(1)
        statistics.addOnReportReceivedListener { reports.add(it.report) }
    }

    /** Sends [stream] as the call's video, as the call screen does for the active streamer. */
    fun startVideo(stream: OutgoingVideoStream) {
        call.startVideo(app, stream).get(5, SECONDS)
    }

    /** The first report in which the outgoing video has sent at least [packets] frames. */
    fun sentVideo(packets: Int = 1): OutgoingVideoStatistics =
        generateSequence { reports.poll(10, SECONDS) }
            .map { it.outgoingStatistics.videoStatistics.single() }
            .first { it.packetCount >= packets }

    override fun close() = agent.dispose()

    private companion object {
        const val ARI = "8:orgid:a1d9c0de-0002-4000-8000-000000000002"
    }
}

/**
 * The calling SDK's native libraries are the stand-in's empty ones, already loaded by the first
 * Robolectric sandbox of the run; a JVM loads a native library into one class loader only, so
 * sandboxes of their own (shadows, native graphics) skip the load.
 */
@org.robolectric.annotation.Implements(com.azure.android.communication.calling.CallClient::class)
class ShadowCallClientLibraries {
    companion object {
        @org.robolectric.annotation.Implementation @JvmStatic
        fun loadNativeLibraries() {}
    }
}
