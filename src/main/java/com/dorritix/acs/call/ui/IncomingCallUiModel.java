/*
 * Abstract contract for an incoming call on screen: a caller name to display, a reject step that
 * yields an idle call screen state, and a suspending accept step that needs the camera and
 * screen-share streamers and the call agent.
 */
package com.dorritix.acs.call.ui;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.dorritix.acs.call.azureproxy.callagent.AlmerCallAgent;
import com.dorritix.acs.call.camera.MainCameraStreamer;
import com.dorritix.acs.call.camera.ScreenShareStreamer;
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState$Idle;

import kotlin.coroutines.Continuation;

public abstract class IncomingCallUiModel {
    /**
     * May return null or blank; IncomingCallScreen then shows the unknown-user string.
     */
    abstract public String getCallerName();

    abstract public CallScreenState$Idle reject();

    /**
     * The Continuation parameter makes this a Kotlin suspend call, so the Object result may be a
     * suspension marker rather than the final value.
     */
    abstract public Object accept(
        Context context,
        LifecycleOwner lifecycleOwner,
        AlmerCallAgent almerCallAgent,
        MainCameraStreamer mainCameraStream,
        ScreenShareStreamer screenShareStream,
        Continuation completion
    );

}
