/*
 * Wraps one composable lambda that is called with a composer and changed flags. Depending on
 * classId, it either runs the lambda directly under the composer's skip check or hands it to
 * LazySaveableStateHolderProvider.
 */
package com.dorritix.acs

import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderProvider
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl

import kotlin.jvm.functions.Function2

class MainActivityLambda4 : Function2<Any?, Any?, Any?> {
    /**
     * Always selects branch 1; the Int argument is ignored.
     */
    public constructor(content: ComposableLambdaImpl, unused: Int) {
        classId = 1

        this.content = content
    }

    /**
     * Takes classId explicitly; the Byte only tells this constructor apart from the other one.
     */
    public constructor(content: ComposableLambdaImpl, classId: Int, marker: Byte) {
        this.classId = classId

        this.content = content
    }
    val classId: Int
    val content: ComposableLambdaImpl

    public override fun invoke(value: Any?, extra: Any?): Any? {
        // The casts happen before the when, so every branch needs a ComposerImpl and an Int, even
        // branch 1, which never reads the flags.
        val composer = value as ComposerImpl
        val flags = extra as Int
        when (classId) {
            0 -> {
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    this.content.invoke(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                LazySaveableStateHolderProvider(this.content, composer, (Updater.updateChangedFlags(7)))
                return Unit
            }

            else -> {
                // Behaves the same as branch 0, so any classId other than 0 or 1 acts like 0.
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    this.content.invoke(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
