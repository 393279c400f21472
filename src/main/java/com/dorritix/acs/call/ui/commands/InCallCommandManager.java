/*
 * Holds the fixed list of in-call commands and the parsers for choice controls, and turns a
 * callback flow of command events into one shared flow. The constructor builds the callback flow
 * from this manager, then launches a coroutine in a main-dispatcher scope that copies upstream
 * events into a shared flow while subscribers exist. Callers collect the read-only
 * inCallCommandEvents. The static lists are built once, when the class loads.
 */
package com.dorritix.acs.call.ui.commands;

import android.content.Context;

import androidx.activity.compose.OnBackInstance$job$1;
import androidx.room.util.TableInfoKt;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.google.common.base.Joiner;
import com.dorritix.acs.call.domain.model.Cancel;
import com.dorritix.acs.call.domain.model.ChoiceControl$Parser;
import com.dorritix.acs.call.domain.model.Confirm;
import com.dorritix.acs.call.domain.model.FreezeCommand;
import com.dorritix.acs.call.domain.model.GainModeCommand;
import com.dorritix.acs.call.domain.model.HangUp;
import com.dorritix.acs.call.domain.model.MuteCommand;
import com.dorritix.acs.call.domain.model.OptionsCommand;
import com.dorritix.acs.call.domain.model.OverlayUiCommand;
import com.dorritix.acs.call.domain.model.ScreenShareCommand;
import com.dorritix.acs.call.domain.model.TakePicture;
import com.dorritix.acs.call.domain.model.ThermalCameraCommand;
import com.dorritix.acs.call.domain.model.TorchCommand;
import com.dorritix.acs.call.domain.model.VolumeCommand;
import com.dorritix.acs.call.domain.model.VolumeLevelControl;
import com.dorritix.acs.call.domain.model.ZoomCommand;
import com.dorritix.acs.call.domain.model.ZoomLevelControl;
import com.dorritix.acs.internet.InternetViewModel$1;
import com.dorritix.coroutines.AppDispatchers;

import io.ktor.http.cio.CIOMultipartDataBase;

import java.util.List;

import kotlin.collections.builders.ListBuilder;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.CallbackFlowBuilder;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlySharedFlow;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.SharingConfig;
import kotlinx.coroutines.flow.SharingStarted$Companion;
import kotlinx.coroutines.flow.StartedWhileSubscribed;

public final class InCallCommandManager {

    /**
     * Read-only list of every fixed command: all entries of nine command enums, then HangUp,
     * TakePicture, Cancel and Confirm.
     */
    public static final ListBuilder STATIC_COMMANDS;
    /**
     * Parsers for commands that carry a choice such as a level or mode: volume level, zoom level
     * and gain mode, in that order.
     */
    public static final List choiceControlParsers;
    /**
     * Scope bound to the main dispatcher; the sharing coroutine runs in it.
     */
    public final CIOMultipartDataBase scope;

    /**
     * Read-only view of the shared command flow, so collectors cannot emit into it.
     */
    public final ReadonlySharedFlow inCallCommandEvents;

    public final Context activityContext;
    public static final KmLog log;

    public InCallCommandManager(Context activityContext, AppDispatchers dispatchers) {
        // Throws NullPointerException at once if no context is given.
        activityContext.getClass();
        this.activityContext = activityContext;
        this.scope = JobKt.CoroutineScope(dispatchers.Main);
        CallbackFlowBuilder choiceCommandsFlow = FlowKt.callbackFlow(new InternetViewModel$1(this, null, 14));
        // Share the command flow while it has subscribers, without replaying past events.
        StartedWhileSubscribed started = new StartedWhileSubscribed(0L, Long.MAX_VALUE);
        // Replay 0 is passed, so the shared flow keeps no past events for new collectors; buffer
        // size, overflow policy, context and upstream are taken from the returned config.
        SharingConfig config = FlowKt.configureSharing$FlowKt__ShareKt(choiceCommandsFlow, 0);
        // Created with replay 0 and the config's extra buffer and overflow rule, so slow
        // collectors are handled by that buffer policy.
        SharedFlowImpl sharedFlow = FlowKt.MutableSharedFlow(0, config.extraBufferCapacity,
                (BufferOverflow) config.onBufferOverflow);
        CoroutineContext context = (CoroutineContext) config.context;
        Flow upstream = (Flow) config.upstream;
        Joiner noValue = FlowKt.NO_VALUE;
        // The policy is StartedWhileSubscribed, not Eagerly, so the launch is UNDISPATCHED and the
        // sharing coroutine starts on the constructing thread until its first suspension. A stop
        // timeout of 0 cancels the upstream as soon as the last subscriber leaves.
        JobKt.launch(this.scope, context,
                started.equals(SharingStarted$Companion.Eagerly) ? CoroutineStart.DEFAULT
                : CoroutineStart.UNDISPATCHED, new OnBackInstance$job$1(started, upstream, sharedFlow, noValue, null, 18));
        // Built only after the sharing coroutine is launched, so the exposed flow is already fed
        // once someone subscribes.
        this.inCallCommandEvents = new ReadonlySharedFlow(sharedFlow);
    }

    static {
        // The order of these calls fixes the order of STATIC_COMMANDS: enum groups first, each in
        // declaration order, then the four singletons.
        ListBuilder commands = TableInfoKt.createListBuilder();
        commands.addAll(ZoomCommand.$ENTRIES);
        commands.addAll(VolumeCommand.$ENTRIES);
        commands.addAll(OverlayUiCommand.$ENTRIES);
        commands.addAll(MuteCommand.$ENTRIES);
        commands.addAll(ThermalCameraCommand.$ENTRIES);
        commands.addAll(TorchCommand.$ENTRIES);
        commands.addAll(OptionsCommand.$ENTRIES);
        commands.addAll(ScreenShareCommand.$ENTRIES);
        commands.addAll(FreezeCommand.$ENTRIES);
        commands.add(HangUp.INSTANCE);
        commands.add(TakePicture.INSTANCE);
        commands.add(Cancel.INSTANCE);
        commands.add(Confirm.INSTANCE);
        // Freezes the builder into a read-only list.
        STATIC_COMMANDS = TableInfoKt.build(commands);
        choiceControlParsers = TableInfoKt.listOf(new ChoiceControl$Parser[]{VolumeLevelControl.Companion_2, ZoomLevelControl.Companion_2, GainModeCommand.Companion});
        log = KmLogKt.logging("InCallCommandManager");
    }
}
