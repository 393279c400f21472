/*
 * Restarts either the lobby screen or the outgoing countdown screen, chosen by which constructor
 * built the instance. The three-argument constructor sets classId 0, and the four-argument one
 * sets 1. invoke always returns Unit.
 */
package com.dorritix.acs.call.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

/** Recomposition callback for the lobby screen (classId 0) or the outgoing countdown screen. */
class InCallScreenLambda18 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val displayName: String
    val number: Int
    val onLeave: Function0<Unit>

    /**
     * Its trailing int is ignored; number here is a countdown argument, not flags.
     */
    constructor(displayName: String, number: Int, onLeave: Function0<Unit>, ignored: Int) {
        this.classId = 1
        this.displayName = displayName
        this.number = number
        this.onLeave = onLeave
    }

    constructor(displayName: String, onLeave: Function0<Unit>, number: Int) {
        this.classId = 0
        this.displayName = displayName
        this.onLeave = onLeave
        this.number = number
    }

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        when (classId) {
            // The lobby merges number with the force bit. The countdown branch passes number as an
            // argument and builds its flags from 1 alone.
            0 -> LobbyScreen(displayName, onLeave, composerImpl, Updater.updateChangedFlags(number or 1))
            else -> OutgoingCountdownCallScreen(displayName, number, onLeave, composerImpl,
                Updater.updateChangedFlags(1))
        }
        return Unit
    }
}
