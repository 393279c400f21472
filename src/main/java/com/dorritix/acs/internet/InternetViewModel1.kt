/*
 * Suspend helpers that turn Android callbacks and Compose snapshot state into coroutine calls.
 * getMediaProjection turns a service binding into one suspending call: it registers a
 * ServiceConnection on the streamer, binds, waits for the binder and then waits for the service's
 * projection. trackVisibleItems keeps a snapshot list in step with a lazy grid's visible items and
 * runs until its coroutine is cancelled. The other functions pass their arguments straight to the
 * call, to the use case's repository or to the view model's use case, and add no logic of their
 * own.
 */
package com.dorritix.acs.internet

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Base64
import androidx.activity.result.ActivityResult
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.PropertyChangedListener
import com.github.michaelbull.result.fold
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.R
import com.dorritix.acs.addon.AddonConnection
import com.dorritix.acs.addon.AddonConnectionRepository
import com.dorritix.acs.addon.model.AddonRequest
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.service.ScreenShareService
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.call.ui.IncomingAddonCallUiModel
import com.dorritix.acs.call.ui.IncomingCallUiModel
import com.dorritix.acs.call.ui.IncomingTeamsCallUiModel
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.common.registerReceiver
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.acs.contacts.domain.AddToCallHistoryUseCase
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.groups.data.CachedGroupMembersRepository
import com.dorritix.acs.groups.model.MemberId
import com.dorritix.acs.groups.ui.GroupMembersViewModel
import com.dorritix.acs.groups.ui.GroupsViewModel
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.acs.thermal.util.thermal.GainMode.AUTO
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.websocket.send
import kotlinx.collections.immutable.mutate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.io.FilenameFilter
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal object InternetViewModel1 {

    /**
     * The intent must start ScreenShareService, because the binder that comes back is cast to its
     * LocalBinder. The function returns only after two waits: first the binding, then the
     * projection.
     */
    suspend fun getMediaProjection(streamer: ScreenShareStreamer, intent: Intent): MediaProjection {
        val binder = suspendCancellableCoroutine<ScreenShareService.LocalBinder> { continuation ->
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // Resumes the suspended caller with the binder the system hands back once the
                    // bind succeeds.
                    continuation.resume(service as ScreenShareService.LocalBinder)
                }

                override fun onServiceDisconnected(name: ComponentName?) {}
            }
            // The connection is stored on the streamer before binding, so it is already there if
            // the callback fires at once, and the streamer can use it to unbind later.
            streamer.serviceConnection = connection
            // If the waiting coroutine is cancelled before the binder arrives, the binding is
            // released. Otherwise BIND_AUTO_CREATE would keep the service alive with no one to use
            // it.
            continuation.invokeOnCancellation { streamer.appContext.unbindService(connection) }
            // BIND_AUTO_CREATE creates the service if it is not already running. The suspension
            // ends only when onServiceConnected resumes it.
            streamer.appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
        // Having the binder does not mean the projection is ready, so this waits a second time for
        // the service's projection.
        return binder.service.projection.await()
    }

    // finishAfterCallEnd stands in CallEndedScreen's effect.

    // addIncomingCallToHistory, expireIncomingAddonCall and addContactToHistory stand in CallViewModel.

    suspend fun startScreenSharing(call: InCall, result: ActivityResult) {
        // The activity result is passed to the call unchanged; nothing here checks its result
        // code.
        call.startScreenSharing(result)
    }

    // toggleAnimation stands in ThermalCameraInitializingView's effect.

    // collectAndNotify (kind 13) stands in IncomingCallScreen's effect.

    // observeSpeechEvents stands in InCallCommandManager.

    suspend fun trackVisibleItems(gridState: LazyGridState, visibleItems: SnapshotStateList<Int>) {
        // snapshotFlow reads the indices again whenever the grid's layout snapshot changes, and it
        // emits only when the list differs from the previous one. collectLatest drops an update
        // that is still running when a newer one arrives.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.map { it.index } }
            .collectLatest { indices ->
                visibleItems.clear()
                // The whole list is replaced rather than diffed. After scrolling from items 0–5 to
                // 3–8, it holds exactly 3, 4, 5, 6, 7, 8 in layout order.
                visibleItems.addAll(indices)
            }
    }

    suspend fun addToCallHistory(addToCallHistoryUseCase: AddToCallHistoryUseCase, id: String) {
        // Goes straight to the repository held by the use case and adds the id to the call history
        // there.
        addToCallHistoryUseCase.contactsRepository.addToCallHistory(id)
    }

    // loadContactPhoto moved to ContactsViewModel.getUserPhoto.

    // validateResponse stands in the Graph client's validator (di/Modules.kt).

    // fetchGroupMemberIds moved to CachedGroupMembersRepository.

    // loadGroupMemberPhoto moved to GroupMembersViewModel.getUserPhoto.

    // pollGroups moved to GroupsViewModel.fetch.

    suspend fun findCalendarEvent(viewModel: MeetingScanViewModel, meetingUrl: MeetingUrl.Teams) =
        viewModel.findCalendarEventUseCase.execute(meetingUrl)
}
