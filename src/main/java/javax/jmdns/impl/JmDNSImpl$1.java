/*
 * Bundles twenty-six numbered tasks and a default into one Runnable. run switches on $r8$classId
 * and casts the two untyped slots, val$listener and val$localEvent, to whatever that task needs,
 * so a wrong pairing of id and payload fails only at run time with ClassCastException. The tasks
 * cover service-event delivery, future and callback plumbing, RecyclerView change animations,
 * WorkManager and Room executor steps, weighted-map bookkeeping, Play services connection
 * handling, measurement setup and consent, and a coroutine dispatcher worker loop. The two
 * constructors fill the slots in opposite orders, and case 12 hands off to initializeMeasurement,
 * which creates and initialises components in a fixed order. Case 25 is the only task that
 * rewrites val$listener, and case 23 posts a new lambda that wraps this object.
 */
package javax.jmdns.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;

import androidx.camera.core.impl.utils.futures.ChainingListenableFuture;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.processing.Edge;
import androidx.concurrent.futures.CallbackToFutureAdapter$Completer;
import androidx.media3.exoplayer.StandaloneMediaClock;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DefaultItemAnimator$7;
import androidx.recyclerview.widget.DefaultItemAnimator$ChangeInfo;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;
import androidx.room.TransactionExecutor;
import androidx.work.Logger$LogcatLogger;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.background.greedy.DelayedWorkTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.AbstractFuture$Cancellation;

import coil3.util.LifecyclesKt;

import com.fasterxml.jackson.databind.util.internal.PrivateMaxEntriesMap;
import com.fasterxml.jackson.databind.util.internal.PrivateMaxEntriesMap$Node;
import com.fasterxml.jackson.databind.util.internal.PrivateMaxEntriesMap$WeightedValue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api$Client;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.zaae;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.api.internal.zabx;
import com.google.android.gms.common.api.internal.zam;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.zac;
import com.google.android.gms.common.internal.zzah;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.dynamite.zzi;
import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.internal.measurement.zzdh;
import com.google.android.gms.internal.measurement.zzqr;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzaz;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zzbb;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.android.gms.measurement.internal.zzg;
import com.google.android.gms.measurement.internal.zzgg;
import com.google.android.gms.measurement.internal.zzgi;
import com.google.android.gms.measurement.internal.zzgs;
import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzhc;
import com.google.android.gms.measurement.internal.zzhe;
import com.google.android.gms.measurement.internal.zzhq;
import com.google.android.gms.measurement.internal.zzht;
import com.google.android.gms.measurement.internal.zzil;
import com.google.android.gms.measurement.internal.zzio;
import com.google.android.gms.measurement.internal.zzjp;
import com.google.android.gms.measurement.internal.zzjr;
import com.google.android.gms.measurement.internal.zzjs;
import com.google.android.gms.measurement.internal.zzju;
import com.google.android.gms.measurement.internal.zzjw;
import com.google.android.gms.measurement.internal.zzjx;
import com.google.android.gms.measurement.internal.zzjy;
import com.google.android.gms.measurement.internal.zzke;
import com.google.android.gms.measurement.internal.zzkp;
import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzlw;
import com.google.android.gms.measurement.internal.zzmd;
import com.google.android.gms.measurement.internal.zzmp;
import com.google.android.gms.measurement.internal.zznc;
import com.google.android.gms.measurement.internal.zzny;
import com.google.android.gms.measurement.internal.zzop;
import com.google.android.gms.measurement.internal.zzov;
import com.google.android.gms.measurement.internal.zzpv;
import com.google.android.gms.measurement.internal.zzqb;
import com.google.android.gms.measurement.internal.zzqf;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.measurement.internal.zzw;
import com.google.android.gms.measurement.internal.zzx;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.zzj;
import com.google.common.util.concurrent.ListenableFuture;

import io.sentry.Sentry$$ExternalSyntheticLambda2;
import io.sentry.SentryClient;
import io.sentry.SentryEnvelope;
import io.sentry.SpanOptions;
import io.sentry.android.core.ContextUtils;
import io.sentry.android.core.performance.AppStartMetrics;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.internal.InlineList;
import kotlinx.coroutines.internal.LimitedDispatcher;

import okio.Path$$ExternalSyntheticBUOutline0;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall;

/**
 * Runnable shared by several call sites; {@code $r8$classId} selects which task runs.
 */
public final class JmDNSImpl$1 implements Runnable {

    /**
     * Selects the branch of run and is fixed at construction, so one instance always performs the
     * same task. Ids 0 to 25 have their own case; any other value reaches the default branch,
     * which reports a failure to a retrofit callback.
     */
    public final int $r8$classId;
    /**
     * First payload slot, with a type that depends on the task id. It is not final because case 25
     * overwrites it with each next task taken from the dispatcher, so the instance always carries
     * the task it will run next.
     */
    public Object val$listener;
    /**
     * Second payload slot, cast differently in each case. In case 25 it is the LimitedDispatcher,
     * and in case 1 it is the FutureCallback that toString also prints.
     */
    public final Object val$localEvent;

    /**
     * Takes the event slot before the listener slot, the reverse of the three-argument
     * constructor; the boolean is neither read nor stored. Callers must match this order, because
     * every case casts the slots without checks.
     */
    public JmDNSImpl$1(int classId, Object localEvent, Object listener, boolean ignored) {
        this.$r8$classId = classId;
        this.val$localEvent = localEvent;
        this.val$listener = listener;
    }

    /**
     * Runs the task chosen by $r8$classId. Each case casts both slots to its own types, so a
     * correct id/payload pairing is a precondition. Every branch returns after its work, except
     * case 25, which can rethrow a Throwable that escapes its worker loop.
     */
    @Override
    public final void run() {
        switch (this.$r8$classId) {
            // Delivers a resolved-service event to the listener once per distinct info. The whole
            // check-then-update runs under the status object's lock, and the map is still changed
            // with putIfAbsent and replace, so serviceResolved fires only when this thread's
            // insert or swap succeeds.
            case 0: {
                final ListenerStatus$ServiceListenerStatus status = (ListenerStatus$ServiceListenerStatus) this.val$listener;
                final ServiceEventImpl event = (ServiceEventImpl) this.val$localEvent;
                synchronized (status) {
                    ServiceInfoImpl info = event._info;
                    // An event with no info, or whose info reports no data, is never delivered; it
                    // only produces a warning.
                    if (info != null && info.hasData()) {
                        // The key joins name and type with a dot. For example, name "printer" and
                        // type "_ipp._tcp.local." give "printer._ipp._tcp.local.", so services
                        // that differ in either part get separate entries.
                        String key = event._name + "." + event._type;
                        ServiceInfoImpl previous = (ServiceInfoImpl) status._addedServices.get(key);
                        // When _sameInfo reports that the new info matches the stored one, the
                        // event counts as a repeat and only a debug line is logged.
                        if (!ListenerStatus$ServiceListenerStatus._sameInfo(info, previous)) {
                            if (previous == null) {
                                // A clone of the info is stored, and the callback fires only if no
                                // entry appeared for the key between the get above and this
                                // insert.
                                if (status._addedServices.putIfAbsent(key, info.clone()) == null) {
                                    ((ServiceListener) status._listener).serviceResolved(event);
                                }
                            } else if (status._addedServices.replace(key, previous, info.clone())) {
                                ((ServiceListener) status._listener).serviceResolved(event);
                            }
                        } else {
                            ListenerStatus$ServiceListenerStatus.logger.debug("Service Resolved called for a service already resolved: {}", event);
                        }
                    } else {
                        ListenerStatus$ServiceListenerStatus.logger.warn("Service Resolved called for an unresolved event: {}", event);
                    }
                }
                return;
            }
            // Forwards the outcome of the future in val$listener to the FutureCallback in
            // val$localEvent. Futures.getDone reads the value, and its exceptions are sorted into
            // onFailure calls.
            case 1: {
                FutureCallback callback = (FutureCallback) this.val$localEvent;
                Object done;
                try {
                    done = Futures.getDone((Future) this.val$listener);
                } catch (Error e) {
                    callback.onFailure(e);
                    return;
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                } catch (ExecutionException e) {
                    // An ExecutionException is unwrapped, so the callback sees the task's own
                    // failure. The wrapper itself is passed only when it has no cause.
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        callback.onFailure(e);
                        return;
                    } else {
                        callback.onFailure(cause);
                        return;
                    }
                }
                // onSuccess is called outside the try block. An exception thrown by the callback
                // therefore propagates out of run instead of producing a second call to onFailure.
                callback.onSuccess(done);
                return;
            }
            // Copies the outcome of the input future in val$listener into the
            // ChainingListenableFuture: a value goes to its completer, cancellation becomes
            // cancel(false), and a failure passes its cause. The finally block clears
            // mOutputFuture on every path, including exceptions that escape.
            case 2:
                try {
                    try {
                        ChainingListenableFuture chain = (ChainingListenableFuture) this.val$localEvent;
                        // Waits for the input future to finish, without giving up when the thread
                        // is interrupted.
                        Object result = Futures.getUninterruptibly((ListenableFuture) this.val$listener);
                        CallbackToFutureAdapter$Completer completer = chain.mCompleter;
                        // When no completer is attached, the result is dropped and the chain is
                        // left as it is.
                        if (completer != null) {
                            completer.set(result);
                        }
                        return;
                    } catch (CancellationException e) {
                        ((ChainingListenableFuture) this.val$localEvent).cancel(false);
                        return;
                    }
                } catch (ExecutionException e) {
                    // A failed input passes only its cause to the completer. When there is no
                    // completer, the failure is dropped, just like a success value.
                    ChainingListenableFuture chain = (ChainingListenableFuture) this.val$localEvent;
                    Throwable cause = e.getCause();
                    CallbackToFutureAdapter$Completer completer = chain.mCompleter;
                    if (completer != null) {
                        completer.setException(cause);
                        return;
                    }
                    return;
                } finally {
                    ((ChainingListenableFuture) this.val$localEvent).mOutputFuture = null;
                }
            // Passes the event slot to the Edge's accept. Here val$listener must hold the Edge and
            // val$localEvent the value.
            case 3:
                ((Edge) this.val$listener).accept(this.val$localEvent);
                return;
            // Starts the change animations for one batch of ChangeInfo entries. The old view
            // slides by the layout delta and fades to 0 alpha; the new view slides back to zero
            // offset and fades to full alpha. Both use mChangeDuration.
            case 4: {
                DefaultItemAnimator itemAnimator = (DefaultItemAnimator) this.val$localEvent;
                ArrayList changes = (ArrayList) this.val$listener;
                Iterator it = changes.iterator();
                while (it.hasNext()) {
                    DefaultItemAnimator$ChangeInfo changeInfo = (DefaultItemAnimator$ChangeInfo) it.next();
                    ArrayList changeAnimations = itemAnimator.mChangeAnimations;
                    long changeDuration = itemAnimator.mChangeDuration;
                    RecyclerView$ViewHolder oldHolder = changeInfo.oldHolder;
                    // Either holder can be null, so each side animates only when it is present. A
                    // change that has only a new holder just slides and fades the new view in.
                    final View oldView = oldHolder == null ? null : oldHolder.itemView;
                    RecyclerView$ViewHolder newHolder = changeInfo.newHolder;
                    final View newView = newHolder != null ? newHolder.itemView : null;
                    if (oldView != null) {
                        final ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(changeDuration);
                        // Each holder is added to mChangeAnimations before its animation starts.
                        // Each animation gets a DefaultItemAnimator$7 listener that receives the
                        // animator, the info, the property animator and the view, with 0 marking
                        // the old side and 1 the new side.
                        changeAnimations.add(changeInfo.oldHolder);
                        // The offset is the target minus the start. For example, fromX 10 and toX
                        // 40 move the old view by 30 along x; equal values leave that axis still.
                        oldAnimation.translationX(changeInfo.toX - changeInfo.fromX);
                        oldAnimation.translationY(changeInfo.toY - changeInfo.fromY);
                        oldAnimation.alpha(0.0f).setListener(new DefaultItemAnimator$7(itemAnimator, changeInfo, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        final ViewPropertyAnimator newAnimation = newView.animate();
                        changeAnimations.add(changeInfo.newHolder);
                        // Animating translation to 0 ends the new view at its laid-out position,
                        // whatever offset it starts from.
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(changeDuration).alpha(1.0f).setListener(new DefaultItemAnimator$7(itemAnimator, changeInfo, newAnimation, newView, 1)).start();
                    }
                }
                // Once every animation in the batch has started, the list is emptied and removed
                // from mChangesList, so the same changes are not started a second time.
                changes.clear();
                itemAnimator.mChangesList.remove(changes);
                return;
            }
            // Starts the worker after the prerequisite future in val$listener completes. Nothing
            // happens if the result future already holds a cancellation.
            case 5:
                // A Cancellation value in mWorkerResultFuture means the work was cancelled before
                // this ran, so startWork is skipped.
                if (!(((WorkerWrapper) this.val$localEvent).mWorkerResultFuture.value instanceof AbstractFuture$Cancellation)) {
                    try {
                        ((ListenableFuture) this.val$listener).get();
                        Logger$LogcatLogger.get().debug(WorkerWrapper.TAG, "Starting work for " + ((WorkerWrapper) this.val$localEvent).mWorkSpec.workerClassName);
                        WorkerWrapper workerWrapper = (WorkerWrapper) this.val$localEvent;
                        // setFuture ties the result future to the future returned by startWork, so
                        // the worker's outcome becomes the wrapper's outcome. An exception thrown
                        // by startWork itself is caught below and fails the result future.
                        workerWrapper.mWorkerResultFuture.setFuture(workerWrapper.mWorker.startWork());
                        return;
                    } catch (Throwable e) {
                        ((WorkerWrapper) this.val$localEvent).mWorkerResultFuture.setException(e);
                        return;
                    }
                }
                return;
            // Runs a delayed scheduling step: logs the WorkSpec id and passes the spec to the
            // greedy scheduler held by the DelayedWorkTracker.
            case 6: {
                WorkSpec workSpec = (WorkSpec) this.val$listener;
                Logger$LogcatLogger.get().debug(DelayedWorkTracker.TAG, "Scheduling work " + workSpec.id);
                ((DelayedWorkTracker) this.val$localEvent).mGreedyScheduler.schedule(workSpec);
                return;
            }
            // One step of the transaction executor. It runs the wrapped task and then, under
            // syncLock, schedules the next one. Because of the finally block, the queue advances
            // even when the task throws, and the exception still leaves run.
            case 7:
                try {
                    ((Runnable) this.val$localEvent).run();
                    return;
                } finally {
                    synchronized (((TransactionExecutor) this.val$listener).syncLock) {
                        ((TransactionExecutor) this.val$listener).scheduleNext();
                    }
                }
            // Add step for the weighted map. It raises weightedSize by one, then queues the node
            // for eviction and calls evict, but only if the node's value is still alive.
            case 8: {
                PrivateMaxEntriesMap entriesMap = (PrivateMaxEntriesMap) this.val$localEvent;
                AtomicLong weightedSize = entriesMap.weightedSize;
                // The size rises by exactly 1 per node, whatever its value, and it rises before
                // the liveness check, so a node that was already removed is still counted.
                weightedSize.lazySet(weightedSize.get() + 1);
                PrivateMaxEntriesMap$Node node = (PrivateMaxEntriesMap$Node) this.val$listener;
                // A node whose value is no longer alive is not queued, so this step adds only live
                // nodes to the eviction deque.
                if (!((PrivateMaxEntriesMap$WeightedValue) node.get()).isAlive()) {
                    return;
                }
                entriesMap.evictionDeque.offerLast(node);
                // evict is called after each live node is placed at the tail of evictionDeque.
                entriesMap.evict();
                return;
            }
            // Handles a connection result for the client registered under an API key. The holder's
            // fields are read as the key, the manager, the client, the account accessor and the
            // scope set, each cast to those types.
            case 9: {
                ConnectionResult connectionResult = (ConnectionResult) this.val$listener;
                SentryClient client = (SentryClient) this.val$localEvent;
                ApiKey apiKey = (ApiKey) client.transport;
                zabq apiClient = (zabq) ((GoogleApiManager) client.metricsBatchProcessor).zan.get(apiKey);
                // If no client is registered for the key in the manager's zan map, the result is
                // ignored.
                if (apiClient == null) {
                    return;
                }
                // A status other than 0 is passed to the client's zar as a failure; status 0 goes
                // on to request the remote service.
                if (!(connectionResult.zzb == 0)) {
                    apiClient.zar(connectionResult, null);
                    return;
                }
                // enabled is set just before the sign-in branch tests it, so in that branch only
                // the presence of the account accessor decides whether getRemoteService is called.
                // Without an accessor, nothing is requested.
                client.enabled = true;
                Api$Client options = (Api$Client) client.options;
                if (options.requiresSignIn()) {
                    if (client.enabled) {
                        IAccountAccessor accountAccessor = (IAccountAccessor) client.sortBreadcrumbsByDate;
                        if (accountAccessor != null) {
                            options.getRemoteService(accountAccessor, (Set) client.loggerBatchProcessor);
                            return;
                        }
                    }
                    return;
                }
                try {
                    // A client that needs no sign-in requests the service with no accessor and its
                    // connectionless scopes.
                    options.getRemoteService(null, options.getScopesForConnectionlessNonSignIn());
                    return;
                } catch (SecurityException e) {
                    ContextUtils.e("GoogleApiManager", "Failed to get service from broker. ", e);
                    options.disconnect("Failed to get service from broker.");
                    apiClient.zar(new ConnectionResult(10), null);
                    return;
                }
            }
            // Resolves a connection failure for the lifecycle helper, but only while its zaa flag
            // is set. Paths are tried in this order: start the result's own pending intent through
            // GoogleApiActivity; show the availability error dialog when a resolution intent
            // exists; for status 18, show an updating dialog and watch package installs. Any other
            // failure is reported back to the manager.
            case 10: {
                zaae lifecycle = (zaae) this.val$localEvent;
                if (lifecycle.zaa) {
                    zam failure = (zam) this.val$listener;
                    ConnectionResult result = failure.zab;
                    // A result that carries a pending intent is handled first. The intent, the
                    // failing client id and notify_manager false go to GoogleApiActivity, and the
                    // lifecycle fragment gets the result back under request code 1.
                    if (result.zzb != 0 && result.zzc != null) {
                        zzah.checkNotNull(result.zzc);
                        int failingClientId = failure.zaa;
                        int clinit = GoogleApiActivity.$r8$clinit;
                        Intent intent = new Intent(lifecycle.getActivity(), (Class<?>) GoogleApiActivity.class);
                        intent.putExtra("pending_intent", result.zzc);
                        intent.putExtra("failing_client_id", failingClientId);
                        intent.putExtra("notify_manager", false);
                        lifecycle.mLifecycleFragment.startActivityForResult(intent, 1);
                        return;
                    }
                    // zag receives the lifecycle fragment and this helper as the callback, so the
                    // outcome of the dialog returns to the same helper.
                    if (lifecycle.zac.getErrorResolutionIntent(lifecycle.getActivity(), result.zzb, null) != null) {
                        zaae resolving = (zaae) this.val$localEvent;
                        Activity activity = resolving.getActivity();
                        zaae callbackOwner = (zaae) this.val$localEvent;
                        resolving.zac.zag(activity, callbackOwner.mLifecycleFragment, result.zzb, callbackOwner);
                        return;
                    }
                    if (result.zzb == 18) {
                        GoogleApiAvailability availability = lifecycle.zac;
                        Activity activity = lifecycle.getActivity();
                        availability.getClass();
                        // The dialog shows an indeterminate progress bar, the message text for
                        // status 18, and a positive button with an empty label.
                        ProgressBar progressBar = new ProgressBar(activity, null, 16842874);
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(progressBar);
                        builder.setMessage(zac.zac(activity, 18));
                        builder.setPositiveButton("", null);
                        AlertDialog dialog = builder.create();
                        GoogleApiAvailability.zad(activity, dialog, "GooglePlayServicesUpdatingDialog", (zaae) this.val$localEvent);
                        zaae owner = (zaae) this.val$localEvent;
                        Context applicationContext = owner.getActivity().getApplicationContext();
                        // The SentryEnvelope with id 6 holds this runnable and the dialog, and
                        // becomes the payload of the zabx receiver created next.
                        SentryEnvelope envelope = new SentryEnvelope(6, this, dialog, false);
                        owner.zac.getClass();
                        // Matches package-added broadcasts that use the package data scheme.
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                        intentFilter.addDataScheme("package");
                        zabx receiver = new zabx(envelope);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // API 33 and later register through the overload that takes a flags
                        // argument; older releases use the two-argument form.
                        if (sdkInt >= 33) {
                            applicationContext.registerReceiver(receiver, intentFilter, sdkInt >= 33 ? 2 : 0);
                        } else {
                            applicationContext.registerReceiver(receiver, intentFilter);
                        }
                        // The context is stored on the receiver so the block below can unregister
                        // it. zaa is cleared under the receiver's lock, so that block unregisters
                        // at most once.
                        receiver.zaa = applicationContext;
                        // When zza returns true for the app context, the dialog and receiver stay
                        // in place. Otherwise the stored failure is cleared, a message with what 3
                        // goes to the manager's handler, the dialog is dismissed if it is showing,
                        // and the receiver is unregistered.
                        if (GooglePlayServicesUtil.zza(applicationContext)) {
                            return;
                        }
                        zaae updating = (zaae) this.val$localEvent;
                        updating.zab.set(null);
                        Handler handler = updating.zae.zar;
                        handler.sendMessage(handler.obtainMessage(3));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        synchronized (receiver) {
                            Context context = receiver.zaa;
                            if (context != null) {
                                context.unregisterReceiver(receiver);
                            }
                            receiver.zaa = null;
                        }
                        return;
                    }
                    // Any other status clears the stored failure and passes the result, with its
                    // client id, to the manager's zax.
                    zaae unresolved = (zaae) this.val$localEvent;
                    int failingClientId = ((zam) this.val$listener).zaa;
                    unresolved.zab.set(null);
                    unresolved.zae.zax(result, failingClientId);
                    return;
                }
                return;
            }
            // When zzi.zza_3() is true, this runnable is passed to zzaX().zzq and run returns.
            // Otherwise the delayed object's zzd is cleared, and zzc runs only if zzd was
            // non-zero.
            case 11: {
                zzjs component = (zzjs) this.val$listener;
                component.zzaV();
                if (zzi.zza_3()) {
                    component.zzaX().zzq(this);
                    return;
                }
                zzaz delayed = (zzaz) this.val$localEvent;
                // zzd is read and then zeroed before zzc runs, so a second run of this task on the
                // same object finds 0 and does nothing.
                boolean pending = delayed.zzd != 0;
                delayed.zzd = 0L;
                if (pending) {
                    delayed.zzc();
                    return;
                }
                return;
            }
            // Sets up measurement, with val$localEvent as the root object and val$listener as the
            // configuration it is built from.
            case 12:
                initializeMeasurement();
                return;
            // Routes a zzai record after calling the service's zzL. When its zzc.zza() is null the
            // record goes to zzaf, otherwise to zzao. In both cases the app info is looked up by
            // the record's app id, and nothing happens when no app info exists.
            case 13: {
                zzpv service = ((zzjp) this.val$localEvent).zza;
                service.zzL();
                zzai conditional = (zzai) this.val$listener;
                if (conditional.zzc.zza() == null) {
                    String appId = conditional.zza;
                    // The app id must be non-null; checkNotNull throws before any lookup.
                    zzah.checkNotNull(appId);
                    zzr appInfo = service.zzaD(appId);
                    if (appInfo != null) {
                        service.zzaf(conditional, appInfo);
                    }
                } else {
                    String appId = conditional.zza;
                    zzah.checkNotNull(appId);
                    zzr appInfo = service.zzaD(appId);
                    if (appInfo != null) {
                        service.zzao(conditional, appInfo);
                    }
                }
                return;
            }
            // Stores a new value in the identity's zzp, and calls zzq$1 only when a non-null old
            // value differs from the new one.
            case 14: {
                zzio host = (zzio) ((zzlw) this.val$listener).driver;
                zzgs identity = host.zzh();
                String newValue = (String) this.val$localEvent;
                String oldValue = identity.zzp;
                // changed is false when the old value is null, so the first assignment never
                // triggers zzq$1. For example, null to "a" stays silent, "a" to "b" triggers, and
                // "a" to "a" does not.
                boolean changed = (oldValue == null || oldValue.equals(newValue)) ? false : true;
                identity.zzp = newValue;
                if (changed) {
                    host.zzh().zzq$1();
                    return;
                }
                return;
            }
            // Queues each entry whose key is missing from the stored SparseArray, or whose stored
            // number is lower than its zzb. For example, with 100 stored for key 7, an entry with
            // key 7 and zzb 120 is queued and one with zzb 90 is skipped. zzU$1 runs afterwards
            // even when nothing was added.
            case 15: {
                zzlw analytics = (zzlw) this.val$listener;
                analytics.zzg();
                List list = (List) this.val$localEvent;
                zzht store = ((zzio) analytics.driver).zzj;
                zzio.zzR(store);
                SparseArray stored = store.zze();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    zzov entry = (zzov) it.next();
                    int key = entry.zzc;
                    if (!stored.contains(key) || ((Long) stored.get(key)).longValue() < entry.zzb) {
                        analytics.zzy().add(entry);
                    }
                }
                analytics.zzU$1();
                return;
            }
            // Builds a zzai record from a bundle and passes it to zzQ on the host's zzu().
            case 16: {
                zzlw analytics = (zzlw) this.val$localEvent;
                analytics.zzg();
                analytics.zza();
                Bundle bundle = (Bundle) this.val$listener;
                String name = bundle.getString("name");
                String origin = bundle.getString("origin");
                // name and origin must be non-empty and value non-null. Each check throws before
                // anything is built.
                zzah.checkNotEmpty(name);
                zzah.checkNotEmpty(origin);
                zzah.checkNotNull(bundle.get("value"));
                zzio host = (zzio) analytics.driver;
                // When host.zzJ() is false, nothing is stored and a verbose message is logged
                // instead.
                if (!host.zzJ()) {
                    zzhe log = host.zzk;
                    zzio.zzT(log);
                    log.zzl.zza("Conditional property not set since app measurement is disabled");
                    return;
                }
                zzqb property = new zzqb(bundle.getLong("triggered_timestamp"), bundle.get("value"), name, origin);
                zzbh triggeredEvent;
                zzbh timedOutEvent;
                zzbh expiredEvent;
                // The triggered, timed-out and expired events are each built by utils.zzC from
                // their name and params entries. If any of the three throws
                // IllegalArgumentException, the whole record is dropped without a log.
                try {
                    zzqf utils = host.zzn;
                    zzio.zzR(utils);
                    bundle.getString("app_id");
                    triggeredEvent = utils.zzC(bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), origin, 0L, true);
                    zzio.zzR(utils);
                    bundle.getString("app_id");
                    timedOutEvent = utils.zzC(bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), origin, 0L, true);
                    bundle.getString("app_id");
                    expiredEvent = utils.zzC(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), origin, 0L, true);
                } catch (IllegalArgumentException e) {
                    return;
                }
                // Every field comes straight from the bundle. Bundle.getLong returns 0 for a
                // missing key, and getString returns null.
                host.zzu().zzQ(new zzai(bundle.getString("app_id"), origin, property, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent, bundle.getLong("time_to_live"), expiredEvent));
                return;
            }
            // Answers a session id request on the receiver. An id is sent only when analytics
            // storage consent is granted, zzp is false for the current time, and the stored zzl
            // value is non-zero. In every other case receiver.zze(null) is called.
            case 17: {
                zzcy receiver = (zzcy) this.val$listener;
                zzlw analytics = (zzlw) this.val$localEvent;
                zzop sessions = ((zzio) analytics.driver).zzm;
                zzio.zzS(sessions);
                zzio host = (zzio) sessions.driver;
                zzht consentStore = host.zzj;
                zzht sessionStore = host.zzj;
                zzio.zzR(consentStore);
                Long sessionId = null;
                if (consentStore.zzh().zzr(zzjw.ANALYTICS_STORAGE)) {
                    zzio.zzR(sessionStore);
                    host.zzp.getClass();
                    if (!sessionStore.zzp(System.currentTimeMillis())) {
                        zzio.zzR(sessionStore);
                        // A stored value of 0 counts as no session, so sessionId stays null.
                        if (!(sessionStore.zzl.zza() == 0)) {
                            zzio.zzR(sessionStore);
                            sessionId = sessionStore.zzl.zza();
                        }
                    }
                } else {
                    zzhe log = host.zzk;
                    zzio.zzT(log);
                    log.zzi.zza("Analytics storage consent denied; will not get session id");
                }
                if (sessionId != null) {
                    zzqf utils = ((zzio) analytics.driver).zzn;
                    zzio.zzR(utils);
                    utils.zzY(receiver, sessionId);
                    return;
                }
                try {
                    receiver.zze(null);
                    return;
                } catch (RemoteException e) {
                    zzhe log = ((zzio) analytics.driver).zzk;
                    zzio.zzT(log);
                    log.zzd.zzb(e, "getSessionId failed with exception");
                    return;
                }
            }
            // Applies a proposed DMA consent only when zzjx.zzs ranks the proposed source at least
            // as high as the stored one. The string is then saved, and the service client is
            // notified with zzmp when zzac is true, or otherwise with zznc when zzab is true. A
            // rejected proposal is only logged.
            case 18: {
                zzlw analytics = (zzlw) this.val$localEvent;
                zzio host = (zzio) analytics.driver;
                zzht store = host.zzj;
                zzhe log = host.zzk;
                zzio.zzR(store);
                store.zzg();
                store.zzg();
                // When no setting was saved, zzba.zze is given null. Its zzb is the stored source
                // that the proposal is compared against.
                zzba storedConsent = zzba.zze(store.zzb().getString("dma_consent_settings", null));
                zzba proposedConsent = (zzba) this.val$listener;
                int proposedSource = proposedConsent.zzb;
                if (zzjx.zzs(proposedSource, storedConsent.zzb)) {
                    SharedPreferences.Editor edit = store.zzb().edit();
                    edit.putString("dma_consent_settings", proposedConsent.zzc);
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    edit.apply();
                    zzio.zzT(log);
                    log.zzl.zzb(proposedConsent, "Setting DMA consent(FE)");
                    if (host.zzu().zzac()) {
                        zzny serviceClient = host.zzu();
                        serviceClient.zzg();
                        serviceClient.zza();
                        serviceClient.zzah(new zzmp(serviceClient, 1));
                        return;
                    }
                    zzny serviceClient = host.zzu();
                    serviceClient.zzg();
                    serviceClient.zza();
                    if (serviceClient.zzab()) {
                        zzr appInfo = serviceClient.zzae(false);
                        serviceClient.zzah(new zznc(serviceClient, appInfo, 1));
                        return;
                    }
                    return;
                }
                zzio.zzT(log);
                log.zzj.zzb(proposedSource, "Lower precedence consent source ignored, proposed source");
                return;
            }
            // Sends the receiver the host's zzD flag, with null treated as false.
            case 19: {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) this.val$localEvent;
                zzqf utils = service.zza.zzn;
                zzio.zzR(utils);
                zzio host = service.zza;
                boolean enabled = host.zzD != null && host.zzD.booleanValue();
                utils.zzT((zzcy) this.val$listener, enabled);
                return;
            }
            // Appends the runnable to the service's zzq list, creating the list on first use, and
            // then calls zzat$1. zzL and zzaX().zzg() run before the list is touched.
            case 20: {
                zzpv service = (zzpv) this.val$listener;
                service.zzL();
                Runnable runnable = (Runnable) this.val$localEvent;
                service.zzaX().zzg();
                if (service.zzq == null) {
                    service.zzq = new ArrayList();
                }
                service.zzq.add(runnable);
                service.zzat$1();
                return;
            }
            // Calls the stored OnFailureListener with the task's exception while holding the lock
            // object zzb. checkNotNull throws if the task has no exception.
            case 21: {
                zzj listenerHolder = (zzj) this.val$localEvent;
                synchronized (listenerHolder.zzb) {
                    OnFailureListener onFailureListener = (OnFailureListener) listenerHolder.zzc;
                    com.google.android.gms.tasks.zzw task = (com.google.android.gms.tasks.zzw) this.val$listener;
                    Exception exception = task.getException();
                    zzah.checkNotNull(exception);
                    onFailureListener.onFailure(exception);
                }
                return;
            }
            // Runs the Callable and completes the task: zzb receives the result, and zza receives
            // any Exception as it is. Any other Throwable, such as an Error, is wrapped in
            // RuntimeException, so zza is always given an Exception.
            case 22: {
                com.google.android.gms.tasks.zzw task = (com.google.android.gms.tasks.zzw) this.val$listener;
                try {
                    task.zzb(((Callable) this.val$localEvent).call());
                    return;
                } catch (Exception e) {
                    task.zza(e);
                    return;
                } catch (Throwable e) {
                    task.zza(new RuntimeException(e));
                    return;
                }
            }
            // Records firstIdle as the current uptime in milliseconds, then posts to the handler a
            // lambda with id 24 that wraps this runnable.
            case 23:
                ((AppStartMetrics) this.val$localEvent).firstIdle = SystemClock.uptimeMillis();
                ((Handler) this.val$listener).post(new Sentry$$ExternalSyntheticLambda2(24, this));
                return;
            // Forwards the service event to serviceRemoved on the listener status.
            case 24:
                ((ListenerStatus$ServiceListenerStatus) this.val$listener).serviceRemoved((ServiceEvent) this.val$localEvent);
                return;
            // Worker loop for LimitedDispatcher. It runs the current task, then takes the next one
            // from obtainTaskOrDeallocateWorker and stops when that returns null. fairnessCounter
            // starts at 0 on each run, so a re-dispatched worker gets a fresh budget of 16.
            case 25:
                try {
                    int fairnessCounter = 0;
                    while (true) {
                        try {
                            ((Runnable) this.val$listener).run();
                        } catch (Throwable e) {
                            // A failing task is reported to handleCoroutineException with an empty
                            // context, and the loop goes on, so one bad task does not stop the
                            // worker.
                            JobKt.handleCoroutineException(e, EmptyCoroutineContext.INSTANCE);
                        }
                        Runnable next = ((LimitedDispatcher) this.val$localEvent).obtainTaskOrDeallocateWorker();
                        if (next == null) {
                            return;
                        }
                        // The slot is overwritten so that a re-dispatch of this runnable starts
                        // with the task just obtained.
                        this.val$listener = next;
                        // After 16 tasks in a row, yield to the underlying dispatcher when it asks for it
                        if (++fairnessCounter >= 16) {
                            LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.val$localEvent;
                            if (InlineList.safeIsDispatchNeeded(limitedDispatcher.dispatcher, limitedDispatcher)) {
                                // Re-dispatching this object ends the current run. The next run
                                // resumes with val$listener, which already holds the next task.
                                InlineList.safeDispatch(limitedDispatcher.dispatcher, limitedDispatcher, this);
                                return;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // If anything escapes the loop, for example from obtaining or dispatching the
                    // next task, the running-worker count is decremented under
                    // workerAllocationLock before the Throwable is rethrown.
                    LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.val$localEvent;
                    synchronized (limitedDispatcher.workerAllocationLock) {
                        LimitedDispatcher.runningWorkers$volatile$FU.decrementAndGet(limitedDispatcher);
                    }
                    throw e;
                }
            // Any other id: the envelope's header is cast to a retrofit Callback and its items to
            // the call, and onFailure receives the Throwable held in val$listener.
            default: {
                SentryEnvelope envelope = (SentryEnvelope) this.val$localEvent;
                ((Callback) envelope.header).onFailure((DefaultCallAdapterFactory$ExecutorCallbackCall) envelope.items, (Throwable) this.val$listener);
                return;
            }
        }
    }

    /**
     * Sets up measurement in a fixed order. It first creates zzbb, zzgs, zzgv and zzny, then
     * initialises utils, the preference store, the identity and zzmd, each behind its own
     * once-flag. After that come logging, receiver registration, consent defaults, TCF, first
     * open, app id change handling and trigger fetch scheduling. Each initialised component
     * increments zzH, and the total is checked against zzF near the end.
     */
    private void initializeMeasurement() {
        zzio measurement = (zzio) this.val$localEvent;
        zzke initConfig = (zzke) this.val$listener;
        zzil scheduler = measurement.zzl;
        zzhe log = measurement.zzk;
        zzht store = measurement.zzj;
        zzqf utils = measurement.zzn;
        // The scheduler is checked and its zzg called before any component is created.
        zzio.zzT(scheduler);
        scheduler.zzg();
        zzam settings = measurement.zzi;
        zzbb bbComponent = new zzbb(measurement);
        bbComponent.zzw$1();
        measurement.zzx = bbComponent;
        zzdh params = initConfig.zzg;
        // Without zzg params, the value passed to zzgs is 0.
        long dynamiteVersion = params == null ? 0L : params.zza;
        zzgs identity = new zzgs(measurement, initConfig.zzf, dynamiteVersion);
        identity.zzb$1();
        measurement.zzy = identity;
        zzgv gvComponent = new zzgv(measurement);
        gvComponent.zzb$1();
        measurement.zzv = gvComponent;
        zzny serviceClient = new zzny(measurement);
        serviceClient.zzb$1();
        measurement.zzw = serviceClient;

        zzio utilsHost = (zzio) utils.driver;
        // Each once-flag check (utils, store, identity, job component) logs "Can't initialize
        // twice" and returns from the whole method, which leaves every later step undone.
        if (utils.zza) {
            Path$$ExternalSyntheticBUOutline0.m$2("Can't initialize twice");
            return;
        }
        utils.zzg();
        // A SecureRandom value of 0 is drawn again once. If the second draw is also 0, a warning
        // is logged, and the value is still stored in zze.
        Random random = new SecureRandom();
        long nextLong = random.nextLong();
        if (nextLong == 0L) {
            nextLong = random.nextLong();
            if (nextLong == 0L) {
                zzhe utilsLog = utilsHost.zzk;
                zzio.zzT(utilsLog);
                utilsLog.zzg.zza("Utils falling back to Random for random id");
            }
        }
        utils.zze.set(nextLong);
        utilsHost.zzH.incrementAndGet();
        utils.zza = true;

        if (((zzjr) store).zza) {
            Path$$ExternalSyntheticBUOutline0.m$2("Can't initialize twice");
            return;
        }
        // Preferences are opened with mode 0. has_been_opened is read into zzm before it is set to
        // true, so zzm is false only when the key had never been written.
        store.zzv = ((zzio) store.driver).zzc.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
        store.zzm = store.zzv.getBoolean("has_been_opened", false);
        if (!store.zzm) {
            SharedPreferences.Editor editor = store.zzv.edit();
            editor.putBoolean("has_been_opened", true);
            editor.apply();
        }
        // The zzhq interval is clamped at 0, so a negative configured value becomes 0.
        store.zzb = new zzhq(store, Math.max(0L, ((Long) zzgi.zzc.zza(null)).longValue()));
        ((zzio) store.driver).zzH.incrementAndGet();
        ((zzjr) store).zza = true;

        if (((zzg) identity).zza) {
            Path$$ExternalSyntheticBUOutline0.m$2("Can't initialize twice");
            return;
        }
        zzio host = (zzio) identity.driver;
        zzhe hostLog = host.zzk;
        zzam hostSettings = host.zzi;
        zzio.zzT(hostLog);
        hostLog.zzl.zzc("sdkVersion bundled with app, dynamiteVersion", identity.zzh, identity.zzg);
        Context context = host.zzc;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String installer = "unknown";
        String appName = "Unknown";
        String versionName = "Unknown";
        // These defaults remain when package data cannot be read: installer "unknown", name and
        // version "Unknown", and version code Integer.MIN_VALUE.
        int versionCode = Integer.MIN_VALUE;
        if (packageManager != null) {
            try {
                installer = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                zzio.zzT(hostLog);
                hostLog.zzd.zzb(zzhe.zzn(packageName), "Error retrieving app installer package name. appId");
            }
            // A null installer becomes "manual_install", and the installer com.android.vending
            // becomes an empty string; any other installer name is kept as returned.
            if (installer == null) {
                installer = "manual_install";
            } else if ("com.android.vending".equals(installer)) {
                installer = "";
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence label = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    // The label is used only when it is non-empty; otherwise appName stays
                    // "Unknown".
                    if (!TextUtils.isEmpty(label)) {
                        appName = label.toString();
                    }
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                zzio.zzT(hostLog);
                hostLog.zzd.zzc("Error retrieving package info. appId, appName", zzhe.zzn(packageName), appName);
            }
        } else {
            zzio.zzT(hostLog);
            hostLog.zzd.zzb(zzhe.zzn(packageName), "PackageManager is null, app identity information might be inaccurate. appId");
        }
        identity.zza = packageName;
        identity.zzd = installer;
        identity.zzb = versionName;
        identity.zzc = versionCode;
        identity.zze = appName;
        identity.zzf = 0L;
        zzgg appIdFlag = zzgi.zzbp;
        // useAdmobId needs the zzbp flag off, a non-empty host.zzx(), and host.zze equal to "am".
        // When the flag is on, the ternary yields null and the comparison fails.
        boolean useAdmobId = !hostSettings.zzx(null, appIdFlag) && !TextUtils.isEmpty(host.zzx())
                && "am".equals(hostSettings.zzx(null, appIdFlag) ? null : host.zze);
        int scionState = host.zza();
        String customAppId = host.zzu;
        // State 0 logs that collection is enabled, and states 1, 3, 4, 6, 7 and 8 each log their
        // own reason. States 2, 5 and any other value fall to the default branch, which also logs
        // an invalid-state error.
        switch (scionState) {
            case 0:
                zzio.zzT(hostLog);
                hostLog.zzl.zza("App measurement collection enabled");
                break;
            case 1:
                zzio.zzT(hostLog);
                hostLog.zzj.zza("App measurement deactivated via the manifest");
                break;
            case 3:
                zzio.zzT(hostLog);
                hostLog.zzj.zza("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            case 4:
                zzio.zzT(hostLog);
                hostLog.zzj.zza("App measurement disabled via the manifest");
                break;
            case 6:
                zzio.zzT(hostLog);
                hostLog.zzi.zza("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            case 7:
                zzio.zzT(hostLog);
                hostLog.zzj.zza("App measurement disabled via the global data collection setting");
                break;
            case 8:
                zzio.zzT(hostLog);
                hostLog.zzj.zza("App measurement disabled due to denied storage consent");
                break;
            default:
                zzio.zzT(hostLog);
                hostLog.zzj.zza("App measurement disabled");
                zzio.zzT(hostLog);
                hostLog.zze.zza("Invalid scion state in identity");
                break;
        }
        identity.zzl = "";
        identity.zzm = "";
        if (useAdmobId) {
            identity.zzm = host.zzx();
        }
        try {
            // zzjy.zzc derives the app id from the context and customAppId, and an empty result
            // stores "" in zzl.
            String googleAppId = zzjy.zzc(context, customAppId);
            identity.zzl = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
            // With zzbp off and a non-empty app id, zzm is replaced by the admob_app_id string
            // resource. The lookup uses customAppId as the package or, when that is empty,
            // zzjy.zza's package. A missing resource sets zzm to null, overriding any value copied
            // from host.zzx().
            if (!hostSettings.zzx(null, appIdFlag) && !TextUtils.isEmpty(googleAppId)) {
                Resources resources = context.getResources();
                int identifier = resources.getIdentifier("admob_app_id", "string",
                        TextUtils.isEmpty(customAppId) ? zzjy.zza(context) : customAppId);
                String admobAppId = null;
                if (identifier != 0) {
                    try {
                        admobAppId = resources.getString(identifier);
                    } catch (Resources.NotFoundException e) {
                        admobAppId = null;
                    }
                }
                identity.zzm = admobAppId;
            }
            if (scionState == 0) {
                zzio.zzT(hostLog);
                hostLog.zzl.zzc("App measurement enabled for app package, google app id", identity.zza,
                        TextUtils.isEmpty(identity.zzl) ? identity.zzm : identity.zzl);
            }
        } catch (IllegalStateException e) {
            zzio.zzT(hostLog);
            hostLog.zzd.zzc("Fetching Google App Id failed with exception. appId", zzhe.zzn(packageName), e);
        }
        identity.zzi = null;
        zzio settingsHost = (zzio) hostSettings.driver;
        // The safelist is read in two steps: the metadata key gives a resource id, and that id is
        // then loaded as a string array.
        zzah.checkNotEmpty("analytics.safelisted_events");
        BaseBundle metadata = hostSettings.zzl();
        Integer resourceId;
        if (metadata == null) {
            zzhe settingsLog = settingsHost.zzk;
            zzio.zzT(settingsLog);
            settingsLog.zzd.zza("Failed to load metadata: Metadata bundle is null");
            resourceId = null;
        } else if (metadata.containsKey("analytics.safelisted_events")) {
            resourceId = metadata.getInt("analytics.safelisted_events");
        } else {
            resourceId = null;
        }
        List<String> safelistedEvents = null;
        if (resourceId != null) {
            try {
                String[] stringArray = settingsHost.zzc.getResources().getStringArray(resourceId);
                if (stringArray != null) {
                    safelistedEvents = Arrays.asList(stringArray);
                }
            } catch (Resources.NotFoundException e) {
                zzhe settingsLog = settingsHost.zzk;
                zzio.zzT(settingsLog);
                settingsLog.zzd.zzb(e, "Failed to load string array from metadata: resource not found");
            }
        }
        // validSafelist starts true, so a missing list still stores null in zzi. An empty list, or
        // any name rejected by zzag, leaves zzi null; the first rejected name stops the loop.
        boolean validSafelist = true;
        if (safelistedEvents != null) {
            if (safelistedEvents.isEmpty()) {
                zzio.zzT(hostLog);
                hostLog.zzi.zza("Safelisted event list is empty. Ignoring");
                validSafelist = false;
            } else {
                for (String eventName : safelistedEvents) {
                    zzqf hostUtils = host.zzn;
                    zzio.zzR(hostUtils);
                    if (!hostUtils.zzag("safelisted event", eventName)) {
                        validSafelist = false;
                        break;
                    }
                }
            }
        }
        if (validSafelist) {
            identity.zzi = safelistedEvents;
        }
        if (packageManager != null) {
            // zzk is 1 for an instant app and 0 otherwise; it is also 0 when there is no
            // PackageManager.
            identity.zzk = LifecyclesKt.isInstantApp(context) ? 1 : 0;
        } else {
            identity.zzk = 0;
        }
        ((zzio) identity.driver).zzH.incrementAndGet();
        ((zzg) identity).zza = true;

        zzmd jobComponent = new zzmd(measurement);
        jobComponent.zzb$1();
        measurement.zzz = jobComponent;
        if (((zzg) jobComponent).zza) {
            Path$$ExternalSyntheticBUOutline0.m$2("Can't initialize twice");
            return;
        }
        zzio jobHost = (zzio) jobComponent.driver;
        // The JobScheduler system service is fetched once and kept in the job component's zza.
        jobComponent.zza = (JobScheduler) jobHost.zzc.getSystemService("jobscheduler");
        jobHost.zzH.incrementAndGet();
        ((zzg) jobComponent).zza = true;

        zzio.zzT(log);
        zzhc debugChannel = log.zzk;
        zzhc infoChannel = log.zzj;
        zzhc verboseChannel = log.zzl;
        zzhc errorChannel = log.zzd;
        settings.zzj();
        infoChannel.zzb(119002L, "App measurement initialized, version");
        zzio.zzT(log);
        infoChannel.zza("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String appId = identity.zzm();
        // Debug-mode hints are logged only when measurement.zzd is empty, and zzak decides which
        // of the two messages is shown.
        if (TextUtils.isEmpty(measurement.zzd)) {
            if (utils.zzak(appId, settings.zzb)) {
                zzio.zzT(log);
                infoChannel.zza("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                zzio.zzT(log);
                infoChannel.zza("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                        .concat(String.valueOf(appId)));
            }
        }
        zzio.zzT(log);
        debugChannel.zza("Debug-level message logging enabled");
        AtomicInteger initializedCount = measurement.zzH;
        // zzF is compared with the counter that each initialised component increments. A mismatch
        // is only logged, and zzA is still set to true below.
        if (measurement.zzF != initializedCount.get()) {
            zzio.zzT(log);
            errorChannel.zzc("Not all components initialized", measurement.zzF, initializedCount.get());
        }
        measurement.zzA = true;
        long firstOpenTime = measurement.zza;
        zzlw analytics = measurement.zzr_2;
        zzio.zzT(scheduler);
        scheduler.zzg();
        zzgg batchFlag = zzgi.zzaR;
        // Batches count as enabled only when flag zzaR is on and zzmd's zzi$1() returns 2.
        boolean batchesEnabled = false;
        if (settings.zzx(null, batchFlag)) {
            zzio.zzQ(measurement.zzz);
            batchesEnabled = measurement.zzz.zzi$1() == 2;
        }
        zzqr.zzb();
        // A receiver is registered when batches are enabled, or when zzaW is on and utils.zzq() is
        // 1. The filter always includes the triggers action and adds the batches action only when
        // zzaR is on.
        boolean registerReceiver = batchesEnabled;
        if (settings.zzx(null, zzgi.zzaW)) {
            utils.zzg();
            if (utils.zzq() == 1L) {
                registerReceiver = true;
            }
        }
        if (registerReceiver) {
            utils.zzg();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
            if (utilsHost.zzi.zzx(null, batchFlag)) {
                filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
            }
            zzw receiver = new zzw(utilsHost);
            Context utilsContext = utilsHost.zzc;
            // API 33 and later pass flag 2 to the five-argument overload; older releases pass 0.
            if (Build.VERSION.SDK_INT >= 33) {
                utilsContext.registerReceiver(receiver, filter, null, null, 2);
            } else {
                utilsContext.registerReceiver(receiver, filter, null, null, 0);
            }
            zzhe utilsLog = utilsHost.zzk;
            zzio.zzT(utilsLog);
            utilsLog.zzk.zza("Registered app receiver");
            // When batches are enabled, zzmd's zzj$1 receives the zzB value after the receiver is
            // registered.
            if (batchesEnabled) {
                zzio.zzQ(measurement.zzz);
                measurement.zzz.zzj$1((Long) zzgi.zzB.zza(null));
            }
        }

        SpanOptions appInstanceIdStore = store.zze;
        zzjx storedConsent = store.zzh();
        int storedSource = storedConsent.zzc;
        zzju adStorage = settings.zzm("google_analytics_default_allow_ad_storage", false);
        zzju analyticsStorage = settings.zzm("google_analytics_default_allow_analytics_storage", false);
        zzju uninitialized = zzju.UNINITIALIZED;
        zzjw analyticsStorageType = zzjw.ANALYTICS_STORAGE;
        zzjx consent = null;
        // Storage consent is chosen in this order. First come the manifest defaults with source
        // -10, if either is set and zzjx.zzs allows -10 over the stored consent_source, which
        // reads as 100 when absent. Next, when zzo() is non-empty and the stored source is 0, 10,
        // 30 or 40, a bare -10 consent is applied at once with false. Last comes the params bundle
        // with source 30, if it holds any initialised value.
        if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                && zzjx.zzs(-10, store.zzb().getInt("consent_source", 100))) {
            EnumMap<zzjw, zzju> map = new EnumMap<>(zzjw.class);
            map.put(zzjw.AD_STORAGE, adStorage);
            map.put(analyticsStorageType, analyticsStorage);
            consent = new zzjx(map, -10);
        } else if (!TextUtils.isEmpty(measurement.zzh().zzo()) && (storedSource == 0 || storedSource == 30
                || storedSource == 10 || storedSource == 30 || storedSource == 30 || storedSource == 40)) {
            zzio.zzS(analytics);
            analytics.zzak(new zzjx(-10), false);
        } else if (!settings.zzx(null, zzgi.zzbp) && TextUtils.isEmpty(measurement.zzh().zzo()) && params != null) {
            Bundle consentBundle = params.zzg;
            if (consentBundle != null && zzjx.zzs(30, store.zzb().getInt("consent_source", 100))) {
                zzjx paramsConsent = zzjx.zzi(30, consentBundle);
                for (Object value : paramsConsent.zzb.values()) {
                    if (value != uninitialized) {
                        consent = paramsConsent;
                        break;
                    }
                }
            }
        }
        // A chosen consent is applied with true; otherwise the stored consent is used. Either way,
        // zzaj receives the resulting value.
        if (consent != null) {
            zzio.zzS(analytics);
            analytics.zzak(consent, true);
        } else {
            consent = storedConsent;
        }
        zzio.zzS(analytics);
        zzio analyticsHost = (zzio) analytics.driver;
        analytics.zzaj(consent);
        store.zzg();
        // The DMA source comes from the saved dma_consent_settings string, and zzba.zze is given
        // null when nothing was saved.
        int dmaSource = zzba.zze(store.zzb().getString("dma_consent_settings", null)).zzb;
        zzju adPersonalization = settings.zzm("google_analytics_default_allow_ad_personalization_signals", true);
        // The ad personalization default is only logged here; it is not applied.
        if (adPersonalization != uninitialized) {
            zzio.zzT(log);
            verboseChannel.zzb(adPersonalization, "Default ad personalization consent from Manifest");
        }
        zzju adUserData = settings.zzm("google_analytics_default_allow_ad_user_data", true);
        // Ad user data follows the same order: the manifest default with source -10 if zzjx.zzs
        // allows it, then a bare -10 zzba when zzo() is set and the DMA source is 0 or 30. In the
        // last case the params bundle with source 30 is applied, and, separately,
        // allow_personalized_ads is set from that bundle when the store's zzh has no value yet.
        if (adUserData != uninitialized && zzjx.zzs(-10, dmaSource)) {
            zzio.zzS(analytics);
            EnumMap<zzjw, zzju> map = new EnumMap<>(zzjw.class);
            map.put(zzjw.AD_USER_DATA, adUserData);
            analytics.zzag(new zzba(map, -10, null, null), true);
        } else if (!TextUtils.isEmpty(measurement.zzh().zzo()) && (dmaSource == 0 || dmaSource == 30)) {
            zzio.zzS(analytics);
            analytics.zzag(new zzba((Boolean) null, -10, (Boolean) null, (String) null), true);
        } else {
            if (TextUtils.isEmpty(measurement.zzh().zzo()) && params != null) {
                Bundle consentBundle = params.zzg;
                if (consentBundle != null && zzjx.zzs(30, dmaSource)) {
                    zzba paramsDmaConsent = zzba.zzc(30, consentBundle);
                    for (Object value : paramsDmaConsent.zzf.values()) {
                        if (value != uninitialized) {
                            zzio.zzS(analytics);
                            analytics.zzag(paramsDmaConsent, true);
                            break;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(measurement.zzh().zzo()) && params != null) {
                Bundle consentBundle = params.zzg;
                if (consentBundle != null && store.zzh.zza() == null) {
                    Boolean allowPersonalizedAds = zzba.zzg(consentBundle);
                    if (allowPersonalizedAds != null) {
                        zzio.zzS(analytics);
                        analytics.zzam(params.zze, "allow_personalized_ads", allowPersonalizedAds.toString(), false,
                                System.currentTimeMillis());
                    }
                }
            }
        }
        Boolean tcfEnabled = settings.zzn("google_analytics_tcf_data_enabled");
        // A missing TCF flag counts as enabled; only an explicit false skips this block. The
        // listener pair is created once and zzs is registered on the zza() preferences, then zzN
        // runs.
        if (tcfEnabled == null || tcfEnabled) {
            zzio.zzT(log);
            debugChannel.zza("TCF client enabled.");
            zzio.zzS(analytics);
            analytics.zzg();
            zzhe analyticsLog = analyticsHost.zzk;
            zzio.zzT(analyticsLog);
            analyticsLog.zzk.zza("Register tcfPrefChangeListener.");
            if (analytics.zzs == null) {
                analytics.zzt = new zzkr(analytics, analyticsHost, 2);
                analytics.zzs = new zzkp(analytics);
            }
            zzht hostStore = analyticsHost.zzj;
            zzio.zzR(hostStore);
            hostStore.zza().registerOnSharedPreferenceChangeListener(analytics.zzs);
            zzio.zzS(analytics);
            analytics.zzN();
        }
        StandaloneMediaClock firstOpen = store.zzc;
        // The first open time is saved only when none is stored yet (0). An app id change further
        // down writes it again.
        if (firstOpen.zza() == 0L) {
            zzio.zzT(log);
            verboseChannel.zzb(firstOpenTime, "Persisting first open");
            firstOpen.zzb(firstOpenTime);
        }
        zzio.zzS(analytics);
        zzx zzb_2 = analytics.zzb_2;
        // When both zzd and zze hold, the owner store's zzr is cleared.
        if (zzb_2.zzd() && zzb_2.zze()) {
            zzht ownerStore = zzb_2.zza.zzj;
            zzio.zzR(ownerStore);
            ownerStore.zzr.zzb(null);
        }
        // When zzM is false, only diagnostics run, and only if zzJ is true. Each missing
        // permission, receiver or service is logged, followed by a final error saying uploading is
        // not possible.
        if (!measurement.zzM()) {
            if (measurement.zzJ()) {
                if (!utils.zzaj("android.permission.INTERNET")) {
                    zzio.zzT(log);
                    errorChannel.zza("App is missing INTERNET permission");
                }
                if (!utils.zzaj("android.permission.ACCESS_NETWORK_STATE")) {
                    zzio.zzT(log);
                    errorChannel.zza("App is missing ACCESS_NETWORK_STATE permission");
                }
                Context appContext = measurement.zzc;
                // The receiver and service checks are skipped for instant apps and when
                // settings.zzC() is true.
                if (!Wrappers.packageManager(appContext).isCallerInstantApp() && !settings.zzC()) {
                    if (!zzqf.zzar(appContext)) {
                        zzio.zzT(log);
                        errorChannel.zza("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!zzqf.zzas(appContext)) {
                        zzio.zzT(log);
                        errorChannel.zza("AppMeasurementService not registered/enabled");
                    }
                }
                zzio.zzT(log);
                errorChannel.zza("Uploading is not possible. App measurement disabled");
            }
        } else {
            // App id bookkeeping runs when zzo() is non-empty, or when zzbp is off and zzl() is
            // non-empty.
            if (!TextUtils.isEmpty(measurement.zzh().zzo())
                    || !settings.zzx(null, zzgi.zzbp) && !TextUtils.isEmpty(measurement.zzh().zzl())) {
                zzgg admobFlag = zzgi.zzbp;
                boolean appIdChanged;
                // With zzbp on, a change means the current and stored gmp_app_id are both
                // non-empty and differ, for example stored "1:a" and current "1:b"; an empty side
                // never counts. With zzbp off, zzaw compares the gmp and admob ids together.
                if (settings.zzx(null, admobFlag)) {
                    String gmpAppId = measurement.zzh().zzo();
                    store.zzg();
                    String storedGmpAppId = store.zzb().getString("gmp_app_id", null);
                    boolean empty = TextUtils.isEmpty(gmpAppId);
                    boolean storedEmpty = TextUtils.isEmpty(storedGmpAppId);
                    if (!empty && !storedEmpty) {
                        zzah.checkNotNull(gmpAppId);
                        appIdChanged = !gmpAppId.equals(storedGmpAppId);
                    } else {
                        appIdChanged = false;
                    }
                } else {
                    String gmpAppId = measurement.zzh().zzo();
                    store.zzg();
                    String storedGmpAppId = store.zzb().getString("gmp_app_id", null);
                    String admobAppId = measurement.zzh().zzl();
                    store.zzg();
                    appIdChanged = utils.zzaw(gmpAppId, storedGmpAppId, admobAppId, store.zzb().getString("admob_app_id", null));
                }
                if (appIdChanged) {
                    zzio.zzT(log);
                    infoChannel.zza("Rechecking which service to use due to a GMP App Id change");
                    store.zzg();
                    store.zzg();
                    Boolean measurementEnabled;
                    // On a change, all stored preferences are cleared except measurement_enabled.
                    // It is read first and written back only if it existed, so an unset value
                    // stays unset.
                    if (store.zzb().contains("measurement_enabled")) {
                        measurementEnabled = store.zzb().getBoolean("measurement_enabled", true);
                    } else {
                        measurementEnabled = null;
                    }
                    SharedPreferences.Editor editor = store.zzb().edit();
                    editor.clear();
                    editor.apply();
                    if (measurementEnabled != null) {
                        store.zzg();
                        SharedPreferences.Editor enabledEditor = store.zzb().edit();
                        enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                        enabledEditor.apply();
                    }
                    // A change also calls zzi().zzj(), zzw.zzC() and zzw.zzB(), writes the first
                    // open time again, and clears the app instance id.
                    measurement.zzi().zzj();
                    measurement.zzw.zzC();
                    measurement.zzw.zzB();
                    firstOpen.zzb(firstOpenTime);
                    appInstanceIdStore.zzb(null);
                }
                // The current ids are saved on every pass through this block; admob_app_id is
                // written as null when zzbp is on.
                String gmpAppId = measurement.zzh().zzo();
                store.zzg();
                SharedPreferences.Editor editor = store.zzb().edit();
                editor.putString("gmp_app_id", gmpAppId);
                editor.apply();
                if (settings.zzx(null, admobFlag)) {
                    store.zzg();
                    SharedPreferences.Editor admobEditor = store.zzb().edit();
                    admobEditor.putString("admob_app_id", null);
                    admobEditor.apply();
                } else {
                    String admobAppId = measurement.zzh().zzl();
                    store.zzg();
                    SharedPreferences.Editor admobEditor = store.zzb().edit();
                    admobEditor.putString("admob_app_id", admobAppId);
                    admobEditor.apply();
                }
            }
            // Without analytics storage consent, the stored app instance id is cleared before it
            // is copied into analytics.zzg.
            if (!store.zzh().zzr(analyticsStorageType)) {
                appInstanceIdStore.zzb(null);
            }
            zzio.zzS(analytics);
            analytics.zzg.set(appInstanceIdStore.zza());
            try {
                // The class lookup only tests whether the class is present. When it is absent and
                // zzq holds a non-empty value, a warning is logged and the value is cleared.
                utilsHost.zzc.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            } catch (ClassNotFoundException e) {
                SpanOptions rollouts = store.zzq;
                if (!TextUtils.isEmpty(rollouts.zza())) {
                    zzio.zzT(log);
                    log.zzg.zza("Remote config removed with active feature rollouts");
                    rollouts.zzb(null);
                }
            }
            if (!TextUtils.isEmpty(measurement.zzh().zzo())
                    || !settings.zzx(null, zzgi.zzbp) && !TextUtils.isEmpty(measurement.zzh().zzl())) {
                boolean enabled = measurement.zzJ();
                SharedPreferences preferences = store.zzv;
                // deferred_analytics_collection is written as the opposite of enabled, but only
                // when it was never stored and settings.zzA() is false.
                if ((preferences == null || !preferences.contains("deferred_analytics_collection")) && !settings.zzA()) {
                    store.zzn(!enabled);
                }
                if (enabled) {
                    zzio.zzS(analytics);
                    analytics.zzH();
                }
                zzop sessions = measurement.zzm;
                zzio.zzS(sessions);
                sessions.zza.zza();
                measurement.zzu().zzE(new AtomicReference<>());
                measurement.zzu().zzT(store.zzt.zza());
            }
        }
        zzqr.zzb();
        // With zzaW on and zzq() equal to 1, trigger fetching is delayed until after boot: delay =
        // max(500, zzaw seconds * 1000 + jitter 0..4999 - elapsedRealtime). For example, zzaw 60,
        // jitter 2000 and an uptime of 10000 ms give 52000; any uptime past the target gives 500.
        if (settings.zzx(null, zzgi.zzaW)) {
            utils.zzg();
            if (utils.zzq() == 1L) {
                long bootDelay = ((Integer) zzgi.zzaw.zza(null)).intValue();
                int jitter = new Random().nextInt(5000);
                long delay = Math.max(500L, bootDelay * 1000L + jitter - SystemClock.elapsedRealtime());
                if (delay > 500L) {
                    zzio.zzT(log);
                    verboseChannel.zzb(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                }
                zzio.zzS(analytics);
                analytics.zzg();
                if (analytics.zzl == null) {
                    analytics.zzl = new zzkr(analytics, analyticsHost, 0);
                }
                // The zzkr with id 0 is created once and then reused, and zzd receives the delay
                // in milliseconds.
                analytics.zzl.zzd(delay);
            }
        }
        // zzj is set to true as the final step, after all the branches above have run.
        store.zzj.zza(true);
    }

    /**
     * Only case 1 gets a custom string: the simple class name, a comma, and then the callback's
     * own toString. Every other id uses Object's default.
     */
    @Override
    public String toString() {
        if (this.$r8$classId != 1) {
            return super.toString();
        }
        return getClass().getSimpleName() + "," + ((FutureCallback) this.val$localEvent);
    }

    /**
     * Takes the listener first, the reverse of the four-argument constructor. The caller must pass
     * the slots in the order that the selected case casts them.
     */
    public JmDNSImpl$1(int classId, Object listener, Object localEvent) {
        this.$r8$classId = classId;
        this.val$listener = listener;
        this.val$localEvent = localEvent;
    }
}
