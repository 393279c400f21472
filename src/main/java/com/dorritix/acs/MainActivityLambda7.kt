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

    public override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val receiver = value as SemanticsPropertyReceiver
                // state must hold a String here. TestTagsAsResourceId is also set, so test tags
                // are exposed as resource ids.
                receiver.contentDescription = this.state.value as String
                receiver.set(SemanticsPropertiesAndroid.TestTagsAsResourceId, true)
                return Unit
            }

            else -> {
                (value as ReusableGraphicsLayerScope).alpha = (this.state.value as Number).toFloat()
                return Unit
            }
        }
    }
}
