/*
 * Compose screen for an incoming call. It picks the caller name, falling back to a localized
 * unknown-user string, and passes it with the accept and decline callbacks to
 * IncomingOutgoingCallScreen as an Incoming call. A launched effect keyed on the WearHF event flow
 * runs a remembered block built from that flow and the accept callback. Change flags for the four
 * inputs decide whether the body runs or is skipped. A restart block is stored so the screen can
 * be recomposed with the same arguments.
 */
package com.dorritix.acs.call.ui;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.dorritix.acs.R;
import com.dorritix.acs.call.ui.callscreenstate.CallType;
import com.dorritix.acs.groups.ui.GroupsScreenKt$$ExternalSyntheticLambda0;
import com.dorritix.acs.internet.InternetViewModel$1;

import io.sentry.util.FileUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.Flow;

public abstract class IncomingCallScreenKt {

    public static final KmLog log = KmLogKt.logging("IncomingCallScreen");

    public static final void IncomingCallScreen(
        IncomingCallUiModel model,
        Function0 onAcceptClick,
        Function0 onDeclineClick,
        Flow wearHfEvents,
        ComposerImpl composer,
        int changed
    ) {
        // getClass on each required argument throws NullPointerException early if it is null.
        onAcceptClick.getClass();
        onDeclineClick.getClass();
        wearHfEvents.getClass();
        composer.startRestartGroup(-80720092);
        // Each input gets two bits that record whether it changed: model 4 or 2, onAcceptClick 32
        // or 16, onDeclineClick 256 or 128, wearHfEvents 2048 or 1024.
        int dirty = changed | (composer.changed(model) ? 4 : 2) | (composer.changedInstance(onAcceptClick) ? 32 : 16)
                | (composer.changedInstance(onDeclineClick) ? 256 : 128)
                | (composer.changedInstance(wearHfEvents) ? 2048 : 1024);
        // 0x493 keeps bit 0 and the four unchanged bits. If all four inputs are unchanged, the
        // masked value is 2+16+128+1024 = 1170 and the body may be skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            // The effect block is rebuilt when the flow instance changed or onAcceptClick changed
            // (bits 0x70 equal 32), so it does not keep an old flow or callback.
            boolean invalid = composer.changedInstance(wearHfEvents) | ((dirty & 0x70) == 32);
            Object effect = composer.rememberedValue();
            String name = null;
            if (invalid || effect == Composer$Companion.Empty) {
                effect = new InternetViewModel$1(wearHfEvents, onAcceptClick, null, 13);
                composer.updateRememberedValue(effect);
            }
            Updater.LaunchedEffect(composer, wearHfEvents, (Function2) effect);
            String callerName = model.getCallerName();
            // A name made only of whitespace counts as missing.
            if (callerName != null && !StringsKt.isBlank(callerName)) {
                name = callerName;
            }
            // Fall back to a localized placeholder when the caller has no usable name.
            if (name == null) {
                composer.startReplaceGroup(-262578162);
                name = FileUtils.stringResource(R.string.unknown_user, composer);
            } else {
                composer.startReplaceGroup(-262580270);
            }
            // Closes whichever replace group was opened by the branch above.
            composer.end(false);
            IncomingOutgoingCallScreenKt.IncomingOutgoingCallScreen_hbV02Vo(null, name, CallType.Incoming.INSTANCE, null,
                    0L, null, false, onAcceptClick, onDeclineClick, composer, dirty << 24 & 0x70000000 | 0x6d80,
                    dirty >> 6 & 0xe, 481);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new GroupsScreenKt$$ExternalSyntheticLambda0(model, onAcceptClick, onDeclineClick,
                    wearHfEvents, changed, 2);
        }
    }
}
