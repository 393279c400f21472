/*
 * Calls ShowOptionsCallControlButton again with the four arguments and the flags captured at
 * construction, using the composer passed in.
 */
package com.dorritix.acs.call.ui.components

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import com.dorritix.acs.call.domain.model.CallControlCommand

public class InCallControlsKtExternalSyntheticLambda14 public constructor(
    val showOptions: Boolean,
    val onClick: () -> Unit,
    val onCommand: (CallControlCommand) -> Unit,
    val enabled: Boolean,
    val changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changedFlags: Int): Unit {
        // The stored flags get their lowest bit set and go through Updater.updateChangedFlags,
        // rather than the flags given to invoke being used.
        return ShowOptionsCallControlButton(
            this.showOptions,
            this.onClick,
            this.onCommand,
            this.enabled,
            composer,
            Updater.updateChangedFlags(this.changed or 1)
        )
    }
}
