/*
 * Shows a remote participant's camera or screen-sharing video in Compose, with a name banner, or a
 * placeholder when no video has started. The camera view keeps a snapshot list with one renderer
 * state per participant camera stream and rebuilds that list from the participants map inside a
 * LaunchedEffect. A derived state then picks the displayed participant's entry, and that entry's
 * view is hosted through AndroidView. The screen-sharing view holds a single renderer in a
 * MutableState and replaces it when the stream changes. Renderers created by these composables are
 * disposed when their stream goes, when they are replaced, or when the composable leaves
 * composition.
 */
package com.dorritix.acs.call.ui.participants

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.aspectRatio
import com.azure.android.communication.calling.VideoStreamRenderer
import com.azure.android.communication.calling.VideoStreamRendererView
import com.dorritix.acs.common.ui.ProfilePhotoView
import com.azure.android.communication.calling.CallVideoStream
import com.azure.android.communication.calling.RemoteParticipant
import com.azure.android.communication.calling.VideoStreamState
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.theme.LocalColors

val log: KmLog = logging()

/**
 * Draws the content with a name strip over its bottom edge. IntrinsicSize.Max makes the box as
 * wide as its widest child, so the banner follows the content's width. The clip comes before the
 * border so the content's corners are rounded too.
 */
@Composable
fun NameBanner(
    displayName: String,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, SolidColor(Color.White), shape = RoundedCornerShape(12.dp))
            .testTag("participantNameBanner"),
        contentAlignment = Alignment.Center
    ) {
        // Drawn first so that the name strip, declared after it, paints on top of the content.
        content()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(
                    color = Color.Black.copy(alpha = 0.2f),
                    shape = RectangleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // One line with no wrapping and an ellipsis, so a long name is cut off instead of
            // making the strip taller.
            Text(
                text = displayName,
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 8.dp)
                    .testTag("participantName"),
                color = LocalColors.current.participantViewText,
                fontSize = 20.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

/**
 * With a non-blank name this shows a profile photo view built from the name with no image. With a
 * blank name it shows a box saying the user is alone in the meeting.
 */
@Composable
fun NoVideo(
    displayName: String,
    modifier: Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (displayName.isNotBlank()) {
            ProfilePhotoView(
                fullName = displayName,
                image = null,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .testTag("participantPhotoView"),
                size = 96.dp,
                fontSize = 36.sp
            )
        } else {
            // displayName is blank on this branch, so the banner strip has no text. The box takes
            // 30% of the parent's size in each direction.
            NameBanner(
                displayName = displayName,
                modifier = Modifier
                    .fillMaxSize(fraction = 0.3f)
                    .background(
                        color = Color(0xFF4E4C4C),
                        shape = RoundedCornerShape(12.dp)
                    )
            ) {
                // Nobody else is shown: the box says so. The noParticipantsText tag lets UI tests
                // find the node.
                Text(
                    text = stringResource(R.string.alone_in_meeting),
                    modifier = Modifier.testTag("noParticipantsText"),
                    color = LocalColors.current.participantViewText,
                )
            }
        }
    }
}

/**
 * Renders the displayed participant's camera video in a name banner, or NoVideo when their stream
 * is missing or not started. The caller is told of every change of the chosen renderer through
 * onDisplayedParticipantChanged.
 */
@Composable
internal fun BoxWithConstraintsScope.ParticipantCameraStreamView(
    modifier: Modifier,
    state: ParticipantsManagerState,
    onDisplayedParticipantChanged: suspend (RemoteStreamRendererState?) -> Unit,
) {
    val displayedParticipantState = state.displayedParticipantState
    val displayedParticipant = state.displayedParticipant
    val context = LocalContext.current

    // Owned by this composable and kept across recompositions. Every entry holds a live renderer,
    // so entries must be disposed before they are removed.
    val cameraStreams: SnapshotStateList<RemoteStreamRendererState> = remember {
        mutableStateListOf()
    }

    // Keyed on displayedParticipant so the derived state is rebuilt when the participant changes.
    // Within one key it recomputes whenever cameraStreams changes.
    val rendererState: RemoteStreamRendererState? by remember(displayedParticipant) {
        derivedStateOf { findRendererState(cameraStreams, state) }
    }

    // Falls back to 16:9 (about 1.78) when no ratio is known. Changes are animated instead of
    // jumping.
    val aspectRatio by animateFloatAsState(
        targetValue = displayedParticipantState?.lastKnownAspectRatio ?: (16f / 9f)
    )

    // Built on every recomposition and used as an effect key, so the sync runs again whenever any
    // participant's camera stream is added, removed or replaced.
    val cameraStreamsFromParticipantsMap = state.participantStatesMap.map { (_, participantState) ->
        participantState.cameraStream
    }
    LaunchedEffect(cameraStreamsFromParticipantsMap, displayedParticipant) {
        syncCameraStreams(
            cameraStreams = cameraStreams,
            state = state,
            context = context
        )
    }

    // Passes the chosen renderer state, or null, to the caller each time the choice changes.
    LaunchedEffect(rendererState) {
        onDisplayedParticipantChanged(rendererState)
    }

    // A Unit key means this effect is set up once. On leaving composition it disposes every kept
    // renderer.
    DisposableEffect(Unit) {
        onDispose {
            clearCameraStreams(cameraStreams)
        }
    }

    val stream = rendererState?.stream
    val streamState = stream?.state

    // Only a STARTED stream shows video. Any other state shows NoVideo, even though a renderer may
    // still be kept for that stream.
    if (streamState == VideoStreamState.STARTED) {
        // The !! holds because a non-null streamState means rendererState was non-null.
        val displayName = rendererState!!.participant.displayName
        // Caps the banner at 30% of the available width and 50% of the height. For example, with
        // 1000 by 600 dp available, the banner is at most 300 by 300 dp.
        NameBanner(
            displayName = displayName,
            modifier = modifier
                .widthIn(max = maxWidth * 0.3f)
                .heightIn(max = maxHeight * 0.5f)
        )
        {
            BannerContent(rendererState!!, aspectRatio)
        }
    } else {
        // Uses the participant's name if it is not blank, then fallbackDisplayName, then an empty
        // string. The empty string makes NoVideo show the alone-in-meeting box.
        val displayName = displayedParticipant?.displayName
            ?.takeIf { it.isNotBlank() } ?: displayedParticipantState?.fallbackDisplayName ?: ""
        NoVideo(
            displayName = displayName,
            modifier = modifier,
        )
    }
}

/**
 * Shows one participant's screen-sharing stream filling the modifier's bounds. Nothing is drawn
 * until a renderer exists.
 */
@Composable
fun BoxWithConstraintsScope.ParticipantScreenSharingStreamView(
    modifier: Modifier,
    participant: RemoteParticipant,
    stream: CallVideoStream
) {
    val context = LocalContext.current
    val rendererState: MutableState<RemoteStreamRendererState?> = remember { mutableStateOf(null) }

    // Restarts when the stream changes. collectRendererState disposes the previous renderer before
    // creating the new one.
    LaunchedEffect(stream) {
        collectRendererState(stream, context, participant, rendererState)
    }

    // Disposes the current renderer when the view leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            clearRendererState(rendererState)
        }
    }

    val rendererView = rendererState.value?.rendererView

    if (rendererView != null) {
        // AndroidView calls its factory only once per node, so keying on the view makes a new
        // renderer view get a fresh node.
        key(rendererView) {
            AndroidView(
                factory = videoViewFactory(rendererView),
                modifier = modifier
                    .fillMaxSize()
                    .testTag("participantScreenSharingVideoStream"),
            )
        }
    }
}

/** A renderer and its view for [participant]'s [stream]. */
internal fun createRendererState(participant: RemoteParticipant, stream: CallVideoStream, context: Context): RemoteStreamRendererState {
    // The view comes from this renderer, so both are stored together and disposed together.
    val renderer = VideoStreamRenderer(stream, context)
    return RemoteStreamRendererState(participant, stream, renderer, renderer.createView())
}

/** The renderer of the displayed participant, if one is kept. */
internal fun findRendererState(cameraStreams: List<RemoteStreamRendererState>, state: ParticipantsManagerState): RemoteStreamRendererState? =
    cameraStreams.firstOrNull { it.participant == state.displayedParticipant }

/**
 * Keeps one renderer per participant camera stream: renderers of streams that went are disposed,
 * new streams get one.
 */
internal fun syncCameraStreams(cameraStreams: SnapshotStateList<RemoteStreamRendererState>, state: ParticipantsManagerState, context: Context) {
    // Pairs each participant with their camera stream and skips participants whose stream is null.
    val streams = state.participantStatesMap.mapNotNull { (participant, participantState) ->
        participantState.cameraStream?.let { participant to it }
    }
    // Drops entries whose participant and stream pair is no longer present. filter builds a copy
    // first, so removing entries inside forEach does not change the list being iterated. If a
    // participant's stream object changes, the old entry is disposed here and the next step adds a
    // new one.
    cameraStreams.filter { kept -> streams.none { it.first == kept.participant && it.second == kept.stream } }.forEach {
        it.dispose()
        cameraStreams.remove(it)
    }
    // Adds a renderer for each pair that has no entry yet. For example, with map {A→s1, B→s2} and
    // list [A/s1, C/s3], C/s3 is disposed and B/s2 is added.
    streams.filter { (participant, stream) -> cameraStreams.none { it.participant == participant && it.stream == stream } }
        .forEach { (participant, stream) -> cameraStreams.add(createRendererState(participant, stream, context)) }
}

internal fun clearCameraStreams(cameraStreams: SnapshotStateList<RemoteStreamRendererState>) {
    // Disposes each renderer before the list is emptied, so no renderer is left unreferenced while
    // still alive.
    cameraStreams.forEach { it.dispose() }
    cameraStreams.clear()
}

/** The displayed participant's video at its aspect ratio. */
@Composable
internal fun BannerContent(rendererState: RemoteStreamRendererState, aspectRatio: Float) {
    // Keyed on the view so that a different renderer view gets a new AndroidView node instead of
    // reusing the old factory result.
    key(rendererState.rendererView) {
        AndroidView(
            factory = videoViewFactory(rendererState.rendererView),
            modifier = Modifier.aspectRatio(aspectRatio).testTag("participantVideoStream"),
        )
    }
}

/** Replaces the renderer in [rendererState] with one for [stream]. */
internal fun collectRendererState(stream: CallVideoStream, context: Context, participant: RemoteParticipant, rendererState: MutableState<RemoteStreamRendererState?>) {
    // Disposes the old renderer first, so at most one renderer is alive for this state.
    clearRendererState(rendererState)
    rendererState.value = createRendererState(participant, stream, context)
}

/**
 * Does nothing but set null when no renderer is held.
 */
internal fun clearRendererState(rendererState: MutableState<RemoteStreamRendererState?>) {
    rendererState.value?.dispose()
    rendererState.value = null
}

/** Hands the renderer's own view to AndroidView. */
internal fun videoViewFactory(view: VideoStreamRendererView): (Context) -> View = { view }
