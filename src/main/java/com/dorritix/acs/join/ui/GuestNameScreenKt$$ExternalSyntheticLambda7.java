/*
 * Handles edits to a search text field. It stores the new text in a shared MutableState, passes
 * the stored value to the caller's onChange, and for non-blank text reports a Search tap action to
 * the Datadog RUM monitor. Only the default branch exists, so the id has no effect.
 */
package com.dorritix.acs.join.ui;

import androidx.compose.runtime.MutableState;

import com.datadog.android.rum.RumActionType;
import com.datadog.android.rum.RumMonitor;
import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogging;
import com.dorritix.acs.common.ui.BaseListScreenKt;
import com.dorritix.acs.tracking.TrackActionKt;

import io.sentry.Breadcrumb$$ExternalSyntheticOutline0;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.EmptyMap;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class GuestNameScreenKt$$ExternalSyntheticLambda7 implements Function1 {
    public final int $r8$classId;
    public final Function1 f$0;
    public final MutableState f$1;

    public GuestNameScreenKt$$ExternalSyntheticLambda7(Function1 onChange, MutableState state, int classId) {
        this.$r8$classId = classId;
        this.f$0 = onChange;
        this.f$1 = state;
    }

    @Override
    public final Object invoke(Object obj) {
        MutableState state = this.f$1;
        Function1 onChange = this.f$0;
        switch (this.$r8$classId) {
            default: {
                String text = (String) obj;
                state.setValue(text);
                // The value is read back from the state rather than taken from text, so onChange
                // sees what the state holds after the write.
                onChange.invoke((String) state.getValue());
                // Blank input, such as an empty or all-space string, sends no action, so clearing
                // the field is never tracked.
                if (!StringsKt.isBlank(text)) {
                    String trimmed = StringsKt.trim(text).toString();
                    // The trimmed text goes through anonymizeRegex, and each match becomes an
                    // asterisk. Only this masked form is stored under PATTERN.
                    Map attributes = Collections.singletonMap("PATTERN", BaseListScreenKt.anonymizeRegex.replace(trimmed, "*"));
                    // Leftover of an inlined default argument; never true.
                    if ((4 & 2) != 0) {
                        attributes = EmptyMap.INSTANCE;
                    }
                    KmLog log = TrackActionKt.log;
                    // The debug message is built only when debug logging is on.
                    if (KmLogging.isLoggingDebug) {
                        KmLog.debugApi(log.tagName, "Datadog action Search, attrs: " + attributes);
                    }
                    RumMonitor monitor = (RumMonitor) TrackActionKt.monitor$delegate.getValue();
                    LinkedHashMap actionAttributes = Breadcrumb$$ExternalSyntheticOutline0.m("action.target.title", "Search", attributes);
                    monitor.addAction(RumActionType.TAP, "Search", actionAttributes);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
