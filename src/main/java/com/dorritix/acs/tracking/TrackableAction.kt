/*
 * Defines the closed set of analytics actions, each with an event name, optional string attributes
 * and an optional RUM action type that trackAction treats as TAP when null. All variants but one
 * are singleton data objects. The exception is CancelConnectingToCall, a class that carries a call
 * type.
 */
package com.dorritix.acs.tracking

import com.datadog.android.rum.RumActionType
import com.dorritix.acs.call.ui.callscreenstate.CallType

sealed class TrackableAction(
  val name: String,
  val attrs: Map<String, String?> = emptyMap(),
  val actionType: RumActionType? = null
) {

  //region Sign in
  data object SignOut :
    TrackableAction(name = "Sign Out")

  /**
   * This action shares its event name with SignInWithWebView, and only the METHOD attribute tells
   * the two apart.
   */
  data object SignInWithDeviceCode :
    TrackableAction(
      name = "SignIn Initiated",
      attrs = mapOf("METHOD" to "Device Code")
    )

  data object SignInWithWebView :
    TrackableAction(
      name = "SignIn Initiated",
      attrs = mapOf("METHOD" to "Web View")
    )
  //endregion

  //region Thermal
  data object ThermalOn :
    TrackableAction(name = "Thermal On")

  data object ThermalOff :
    TrackableAction(name = "Thermal Off")

  data object FreezeFrame :
    TrackableAction(name = "Freeze Frame")

  data object Unfreeze :
    TrackableAction(name = "Unfreeze")
  //endregion

  //region Call screen
  data object MuteMic :
    TrackableAction(name = "Mute Mic")

  data object UnmuteMic :
    TrackableAction(name = "Unmute Mic")

  data object HangUp :
    TrackableAction(name = "Hang up")

  data object ScreenShareOn :
    TrackableAction(name = "Screen Share On")

  data object ScreenShareOff :
    TrackableAction(name = "Screen Share Off")

  /**
   * The attribute is the simple name of callType's runtime class, not its string form.
   */
  class CancelConnectingToCall(val callType: CallType) :
    TrackableAction(
      name = "Cancel Connecting To Call",
      attrs = mapOf("CALL_TYPE" to callType::class.java.simpleName)
    ) {
    /**
     * Equality and the hash depend only on callType, which gives value semantics like the data
     * objects above.
     */
    override fun equals(other: Any?): Boolean =
      this === other || callType == (other as? CancelConnectingToCall)?.callType

    override fun hashCode(): Int = callType.hashCode()

    override fun toString(): String {
      return "CancelConnectingToCall(callType=$callType)"
    }
  }

  //endregion
}
