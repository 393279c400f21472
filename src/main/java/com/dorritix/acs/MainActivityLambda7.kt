/*
 * Sets a graphics layer's alpha from a captured State, so the layer's opacity follows that state's
 * value.
 */
package com.dorritix.acs

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsPropertiesAndroid
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import kotlin.jvm.functions.Function1

class MainActivityLambda7 : Function1<Any?, Any?> {
    public constructor(state: State<*>, classId: Int) {
        this.classId = classId
        this.state = state
    }
    val classId: Int
    val state: State<*>

    /**
     * classId is stored, but the when has only an else, so every instance does the same thing; the
     * state value must be a Number, for example Int 1 becomes 1.0f.
     */
    public override fun invoke(value: Any?): Any? {
        when (classId) {
            else -> {
                (value as ReusableGraphicsLayerScope).alpha = (this.state.value as Number).toFloat()
                return Unit
            }
        }
    }
}
