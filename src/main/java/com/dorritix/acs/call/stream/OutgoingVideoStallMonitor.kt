package com.dorritix.acs.call.stream

import com.azure.android.communication.calling.MediaStatisticsCallFeature
import com.azure.android.communication.calling.MediaStatisticsReportReceivedListener
import com.diamondedge.logging.logging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Watches the outgoing [MediaStatisticsReportReceivedListener] reports for a packet count that
 * stops advancing while our camera-frame counter does advance, then restarts the outgoing
 * video stream to recover from the transmit stall.
 */
class OutgoingVideoStallMonitor(
    val scope: CoroutineScope,
    /** Counter of frames delivered by the local camera. */
    val framesDelivered: () -> Number,
    /** Restarts the outgoing video stream. */
    val restartOutgoingVideo: suspend () -> Unit,
) {

    companion object {
        private val log = logging()
    }

    var feature: MediaStatisticsCallFeature? = null
    var restartJob: Job? = null
    var lastOutgoingPacketCount: Int? = null
    var lastFramesDelivered = 0

    // Consecutive stats reports where packets stopped while frames kept arriving.
    var stalledReportStreak = 0

    // Reports since the previous transmit recovery fired. Recovery is held back until enough
    // reports have arrived after a restart.
    var reportsSinceRestart = Int.MAX_VALUE

    val listener = MediaStatisticsReportReceivedListener { event ->
        val videoStreams = event?.report?.outgoingStatistics?.videoStatistics
        if (videoStreams.isNullOrEmpty()) {
            log.d { "Outgoing video stats: no video streams reported" }
            return@MediaStatisticsReportReceivedListener
        }

        videoStreams.forEach {
            log.d {
                "Outgoing video stats: streamId=${it.streamId} ${it.bitrateInBps}bps ${it.frameRate}fps " +
                    "packets=${it.packetCount} ${it.frameWidth}x${it.frameHeight} codec=${it.codecName}"
            }
        }

        // Only the first reported stream is checked for a stall; any others are just logged.
        val stream = videoStreams.firstOrNull() ?: return@MediaStatisticsReportReceivedListener
        val packetCount = stream.packetCount ?: return@MediaStatisticsReportReceivedListener

        val framesNow = framesDelivered().toInt()
        val framesAdvanced = framesNow > lastFramesDelivered
        // False on the first report because there is no earlier count, so a stall needs at least
        // two reports.
        val packetsStalled = lastOutgoingPacketCount?.let { it == packetCount } == true

        // Baselines update before any early return, so each report is compared only with the one
        // just before it.
        lastFramesDelivered = framesNow
        lastOutgoingPacketCount = packetCount
        // The cap stops the "never restarted" value from overflowing, and that value always passes
        // the grace check.
        if (reportsSinceRestart < Int.MAX_VALUE) reportsSinceRestart++

        if (!framesAdvanced || !packetsStalled) {
            stalledReportStreak = 0
            return@MediaStatisticsReportReceivedListener
        }

        stalledReportStreak += 1
        log.w {
            "Outgoing video transmit stalled: packetCount=$packetCount unchanged for " +
                "$stalledReportStreak report(s) while camera frames keep arriving"
        }

        // A single report with an unchanged packet count while camera frames advance is enough.
        val reportStreakForRecovery = 1
        // Minimum number of reports since the previous restart before acting again.
        val graceReportsPerRecovery = 2
        // A restart at report N resets the counter to 0; reports N+1 and N+2 bring it to 2, so the
        // next restart can fire at N+2 at the earliest.
        if (stalledReportStreak >= reportStreakForRecovery && reportsSinceRestart >= graceReportsPerRecovery) {
            if (restartJob?.isActive == true) {
                log.d { "Transmit-stall recovery already in progress" }
            } else {
                log.w { "Restarting outgoing video stream to recover from transmit stall" }
                restartJob = scope.launch { restartOutgoingVideo() }
            }
            // Both counters reset even when a restart is already running, so the grace period
            // starts again either way.
            stalledReportStreak = 0
            reportsSinceRestart = 0
        }
    }
}
