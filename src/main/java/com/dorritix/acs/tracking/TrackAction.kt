/*
 * Reports a TrackableAction to the Datadog RUM monitor as a user action after logging it.
 */
package com.dorritix.acs.tracking

import com.datadog.android.rum.GlobalRumMonitor
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging

val log = logging("TrackAction")

val monitor by lazy { GlobalRumMonitor.get() }

fun trackAction(action: TrackableAction) {
  // Actions with no explicit type count as taps.
  val actionType = action.actionType ?: RumActionType.TAP
  val target = action.name
  val extraAttrs = action.attrs
  log.debug { "Datadog action $target, attrs: $extraAttrs" }

  // Extra attributes are added after the title, so an attribute keyed action.target.title replaces
  // it.
  monitor.addAction(actionType, target, mapOf("action.target.title" to target) + extraAttrs)
}
