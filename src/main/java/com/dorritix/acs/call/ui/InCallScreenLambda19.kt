/*
 * Runs the captured action, then uses classId to pick what to do with the target. Case 0 passes a
 * lifecycle resume/pause scope and the optional condition to InCallScreenOnPauseOrDispose and
 * returns that result. Any other classId closes a text context menu session, unless the condition
 * returns false.
 */
package com.dorritix.acs.call.ui

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class InCallScreenLambda19(
    val action: Function0<*>,
    val condition: Function0<*>?,
    val classId: Int,
) : Function1<Any?, Any?> {

    override fun invoke(target: Any?): Any? {
        return when (classId) {
            0 -> {
                val scope = target as LifecycleResumePauseEffectScope
                // The action runs first in both branches, before the scope or session is touched.
                action.invoke()
                InCallScreenOnPauseOrDispose(scope, condition)
            }
            else -> {
                val session = target as TextContextMenuSession
                action.invoke()
                // Without a condition the menu is always closed.
                if (condition == null || condition.invoke() as Boolean) {
                    session.close()
                }
                Unit
            }
        }
    }
}
