package com.dorritix.common.ui.activity_state_tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import kotlin.collections.ArrayDeque
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Tracks the lifecycle of instances of a particular activity class `T` and exposes a [Flow] of
 * [ActivityState] updates to subscribers.
 */
class ActivityStateProvider(
    val application: Application,
    private val activityClass: KClass<out Activity>
) {
    // A stack of tracked activities that are started. Ordered by latest call. Weak references are
    // stored, rather than the activities themselves, in order to avoid leaking the Context.
    val trackedActivityStack = ArrayDeque<WeakReference<Activity>>()

    // A stack of activities that have been created. Ordered by latest call. The hashCode of each
    // activity is stored, rather than a reference to the activity itself, in order to avoid leaking
    // the Context.
    private val createdActivityStack = ArrayDeque<Int>()

    /**
     * Flow of [ActivityState] updates. The lifecycle callbacks are registered when collection
     * starts and unregistered when it completes.
     */
    private val _state = MutableStateFlow<ActivityState>(ActivityState.NotCreated)
    /**
     * callbacks is declared below but only read once collection starts, after construction, so it
     * is initialized by then.
     */
    val state = _state.onStart {
        application.registerActivityLifecycleCallbacks(callbacks)
    }.onCompletion {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }

    /**
     * Callbacks for lifecycle events on all activities; states are emitted for activities whose
     * class matches the tracked class.
     */
    val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Records every created activity, not only instances of the tracked class.
            createdActivityStack.addFirst(activity.hashCode())

            if (activityClass.isInstance(activity)) {
                _state.value = ActivityState.Created
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (activityClass.isInstance(activity)) {
                _state.value = ActivityState.Started
                // Pushed after the state is emitted, so ActivityStarted is published even for a
                // second started instance.
                trackedActivityStack.addFirst(WeakReference(activity))
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (activityClass.isInstance(activity)) {
                _state.value = ActivityState.Resumed
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (activityClass.isInstance(activity)) {
                // Matches by Activity equality against the live referent; cleared references never
                // match.
                val isActivity: (WeakReference<Activity>) -> Boolean = { it.get() == activity }
                trackedActivityStack.removeIf(isActivity)
                // ActivityStopped is emitted only when no started instance remains. For example,
                // if instances A and B are started and A stops, B is still on the stack and
                // nothing is emitted.
                if (trackedActivityStack.isEmpty()) {
                        _state.value = ActivityState.Stopped(activity.isChangingConfigurations, activity.isFinishing, isNavigating(activity))
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            val navigating = isNavigating(activity)
            // Removes every entry with this hash code, so activities sharing a hash are all
            // dropped.
            val isActivity: (Int) -> Boolean = { it == activity.hashCode() }
            createdActivityStack.removeIf(isActivity)
            // Emitted for each destroyed instance, even while other instances are still alive.
            if (activityClass.isInstance(activity)) {
                _state.value = ActivityState.Destroyed(activity.isChangingConfigurations, activity.isFinishing, navigating)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

        // No state is emitted on pause, so ActivityResumed stays current until the last instance
        // stops.
        override fun onActivityPaused(activity: Activity) { }

    }

    // Another activity was created after this one, so the app is moving on to it.
    private fun isNavigating(activity: Activity): Boolean =
        createdActivityStack.firstOrNull().let { it != null && it != activity.hashCode() }

    /** Reports a start of the tracked activity without a lifecycle callback, e.g. on recovery. */
    fun onStart() {
        _state.value = ActivityState.Started
    }

    /** Ends the cycle begun by [onStart]; emitted only when no started instance remains. */
    fun onStop() {
        if (trackedActivityStack.isEmpty()) {
            _state.value = ActivityState.Stopped(isRecreating = false, isFinishing = false, isNavigating = false)
        }
    }
}
