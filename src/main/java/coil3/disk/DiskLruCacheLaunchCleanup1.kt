// SuspendLambda and throwOnFailure are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coil3.disk

import android.content.IntentFilter
import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import androidx.camera.core.impl.utils.futures.ChainingListenableFuture
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.viewModelScope
import coil3.util.is24HourFormat
import coil3.util.registerReceiver
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory
import com.google.accompanist.permissions.MutableMultiplePermissionsState
import com.google.android.gms.tasks.zzad
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.privacy.CallPrivacyIndicatorController
import com.dorritix.acs.call.privacy.PrivacyIndicatorState
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.common.audio.ToneGeneratorManager
import com.dorritix.acs.contacts.ui.ContactsState
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.contacts.ui.ContactsViewModel1
import com.dorritix.acs.groups.ui.GroupsViewModel
import com.dorritix.acs.thermal.repository.ThermalRepository
import com.dorritix.acs.user.ui.TeamsViewModel1
import com.dorritix.common.Loading
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.common.value
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.statusbar.SystemStatusViewModel
import com.dorritix.statusbar.battery.BatteryViewModelStart1
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeState
import com.dorritix.statusbar.time.TimeViewModel
import java.io.IOException
import java9.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StartedLazilyCommand1
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okio.blackholeSink
import okio.buffer

// Shared suspend lambda; classId selects which body runs.
internal class DiskLruCacheLaunchCleanup1(
    private val thisRef: Any?,
    completion: Continuation<Any?>?,
    private val classId: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * create builds a fresh lambda bound to the same thisRef and classId and ignores its value
     * argument. Each run gets its own instance, so the resume state of one run is never reused by
     * another. If a caller pairs an id with an object of the wrong type, the cast throws
     * ClassCastException.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Unit> =
        when (classId) {
            // The type cast here for each id must be the same type that invokeSuspend casts
            // thisRef to for that id. Id 0 needs a DiskLruCache.
            0 -> DiskLruCacheLaunchCleanup1(thisRef as DiskLruCache, completion as Continuation<Any?>, 0)
            1 -> DiskLruCacheLaunchCleanup1(thisRef as PlatformSelectionBehaviorsImpl, completion as Continuation<Any?>, 1)
            2 -> DiskLruCacheLaunchCleanup1(thisRef as FocusNavigationParams, completion as Continuation<Any?>, 2)
            3 -> DiskLruCacheLaunchCleanup1(thisRef as ChainingListenableFuture<*>, completion as Continuation<Any?>, 3)
            4 -> DiskLruCacheLaunchCleanup1(thisRef as MainCameraStreamer, completion as Continuation<Any?>, 4)
            5 -> DiskLruCacheLaunchCleanup1(thisRef as CallPrivacyIndicatorController, completion as Continuation<Any?>, 5)
            6 -> DiskLruCacheLaunchCleanup1(thisRef as CompletableFuture<*>, completion as Continuation<Any?>, 6)
            7 -> DiskLruCacheLaunchCleanup1(thisRef as ToneGeneratorManager, completion as Continuation<Any?>, 7)
            8 -> DiskLruCacheLaunchCleanup1(thisRef as ContactsViewModel, completion as Continuation<Any?>, 8)
            9 -> DiskLruCacheLaunchCleanup1(thisRef as GroupsViewModel, completion as Continuation<Any?>, 9)
            10 -> DiskLruCacheLaunchCleanup1(thisRef as List<*>, completion as Continuation<Any?>, 10)
            11 -> DiskLruCacheLaunchCleanup1(thisRef as CallViewModel, completion as Continuation<Any?>, 11)
            12 -> DiskLruCacheLaunchCleanup1(thisRef as MutableMultiplePermissionsState, completion as Continuation<Any?>, 12)
            13 -> DiskLruCacheLaunchCleanup1(thisRef as ThermalRepository, completion as Continuation<Any?>, 13)
            // Id 14 is the last explicit case. The branch below takes 15 and also any larger or
            // negative id, and it always passes the literal 15. So id 20 builds a kind-15 lambda
            // and requires a SystemStatusViewModel.
            14 -> DiskLruCacheLaunchCleanup1(thisRef as ActivityStateProvider, completion as Continuation<Any?>, 14)
            else -> DiskLruCacheLaunchCleanup1(thisRef as SystemStatusViewModel, completion as Continuation<Any?>, 15)
        }

    /**
     * invoke is the entry point when this object is called as a two-argument function. p1 is only
     * type-checked and never passed on, and p2 is the continuation that receives the result.
     * invoke starts the new copy with a successful Unit as its first resume value.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (classId) {
            // For ids 0 to 13 the receiver must be a CoroutineScope, or the cast throws.
            0 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            1 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            2 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            3 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            4 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            5 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            6 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            7 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            8 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            9 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            10 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            11 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            12 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            13 -> (create(p1 as CoroutineScope, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            // Ids 14 and above expect a FlowCollector as the receiver instead of a scope.
            14 -> (create(p1 as FlowCollector<*>, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
            else -> (create(p1 as FlowCollector<*>, p2 as Continuation<*>) as DiskLruCacheLaunchCleanup1).invokeSuspend(Result.success(Unit))
        }

    /**
     * invokeSuspend is not itself a suspend function, so no body here suspends. Each run finishes
     * in this one call, and the value of the when becomes the lambda's result.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (classId) {
            0 ->
                {
                    // throwOnFailure rethrows the exception carried by a failed Result. Starting
                    // from invoke, the value is always a success.
                    result.throwOnFailure()
                    val this_ = thisRef as DiskLruCache
                    // Trimming and journal rewriting both run while holding the cache's lock. They
                    // therefore cannot interleave with other code that takes the same lock.
                    synchronized(this_.lock) {
                        // A cache that is not initialized yet, or is already closed, gets no
                        // cleanup at all.
                        if (this_.initialized && !this_.closed) {
                            try {
                                this_.trimToSize()
                            } catch (e: IOException) {
                                // A failed trim sets mostRecentTrimFailed instead of escaping the
                                // coroutine, and the code still goes on to the journal check.
                                this_.mostRecentTrimFailed = true
                            }
                        } else {
                            // synchronized is inline, so this return leaves invokeSuspend itself,
                            // not just the block. The lock is still released on the way out.
                            return Unit
                        }
                        try {
                            // The journal is rewritten only once 2000 or more operations have
                            // built up. At 1999 it is left as it is.
                            if (this_.operationsSinceRewrite >= 2000) {
                                this_.writeJournal()
                            }
                        } catch (e: IOException) {
                            this_.mostRecentRebuildFailed = true
                            // After a failed rewrite, the writer is replaced with a buffered
                            // blackhole sink, which discards every byte. Later journal writes then
                            // go nowhere instead of to the old writer.
                            this_.journalWriter = blackholeSink().buffer()
                        }
                    }
                    // The result is Unit whether or not trimming or rewriting failed.
                    Unit
                }
            1 ->
                {
                    result.throwOnFailure()
                    val impl = thisRef as PlatformSelectionBehaviorsImpl
                    val context = impl.context
                    val systemService = context.getSystemService(TextClassificationManager::class.java)
                    val type =
                        when (impl.selectedTextType.ordinal) {
                            0 -> "edittext"
                            1 -> "textview"
                            else -> throw NoWhenBranchMatchedException()
                        }
                    // The session context pairs the app's package name with the widget type chosen
                    // above.
                    val classifier: TextClassifier =
                        systemService.createTextClassificationSession(
                            TextClassificationContext.Builder(context.packageName, type).build(),
                        )
                    // The new session is stored on impl and is also returned as this run's result.
                    impl.textClassificationSession = classifier
                    classifier
                }
            2 ->
                {
                    result.throwOnFailure()
                    (thisRef as FocusNavigationParams).currentFocusRequester.requestFocus()
                    Unit
                }
            // get blocks the running thread until the future finishes and returns the future's
            // value as the lambda's result. If the future fails, get throws out of the coroutine.
            3 ->
                {
                    result.throwOnFailure()
                    (thisRef as ChainingListenableFuture<*>).get()
                }
            // Kind 5 only forces the privacy indicator to its hidden state.
            5 ->
                {
                    result.throwOnFailure()
                    (thisRef as CallPrivacyIndicatorController).indicatorClient.render(PrivacyIndicatorState.Hidden)
                    Unit
                }
            // This does the same as kind 3, but for a CompletableFuture: it blocks on get and
            // returns the value.
            6 ->
                {
                    result.throwOnFailure()
                    (thisRef as CompletableFuture<*>).get()
                }
            // Kind 8, the favourites load, moved to ContactsViewModel.getFavouriteContacts.
            9 ->
                {
                    result.throwOnFailure()
                    (thisRef as GroupsViewModel).fetch(null)
                    Unit
                }
            // first() throws NoSuchElementException on an empty list, and element 0 must be a
            // FocusRequester. Only that first requester is asked for focus.
            10 ->
                {
                    result.throwOnFailure()
                    ((thisRef as List<*>).first() as FocusRequester).requestFocus()
                    Unit
                }
            // Kind 11, the home screen's start, moved to CallViewModel.launchCleanup.
            12 ->
                {
                    // Every permission in the state is requested in a single launch.
                    result.throwOnFailure()
                    (thisRef as MutableMultiplePermissionsState).launchMultiplePermissionRequest()
                    Unit
                }
            13 ->
                {
                    result.throwOnFailure()
                    val this_ = thisRef as ThermalRepository
                    // The scan gets a callback built from the repository. communicationInterfaces
                    // is spread as varargs, so an empty array passes no interfaces.
                    DiscoveryFactory.getInstance().scan(zzad(19, this_), *this_.communicationInterfaces)
                    Unit
                }
            else ->
                {
                    // Every id without a branch above reaches here, including 4, 7, 8 and 11 as
                    // well as 14 and 15. These ids only do the failure check and then return Unit.
                    result.throwOnFailure()
                    // The status bar start moved to SystemStatusViewModel.onStateStarted.
                    Unit
                }
        }
    }
}
