package com.dorritix.acs.call.service;

import android.os.Binder;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.IntentCompat;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.dorritix.acs.R;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

/**
 ***********************************************************************************************************************
 * Screen share service.
 *
 * This service is responsible for obtaining the media projection.
 ***********************************************************************************************************************
 */
@SuppressWarnings({"DuplicatedCode", "UnstableApiUsage", "WeakerAccess", "unused", "UnnecessaryLocalVariable"})
public final class ScreenShareService extends Service {
    /* Private Class Constants
     * ---------------------------------------------------------------------------------------------------------------
     */
    /** Notification channel ID */
    private final static String CHANNEL_ID = "ScreenShareService";
    /** Logger */
    public final static KmLog log = KmLogKt.logging(null);

    /* Instance Properties
     * ---------------------------------------------------------------------------------------------------------------
     */
    /** The LocalBinder that provides access to this service. */
    public final LocalBinder binder = new LocalBinder(this);
    /** Media projection manager (lazy) */
    public final Lazy<MediaProjectionManager> mediaProjectionManager =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
                    () -> getSystemService(MediaProjectionManager.class));
    /** A deferred result of obtaining the media projection. */
    public final CompletableDeferred<MediaProjection> projection =
            CompletableDeferredKt.CompletableDeferred((Job) null);

    /* Service Lifecycle Management
     * ---------------------------------------------------------------------------------------------------------------
     */
    /**
     * Called by the system when the service is first created.
     */
    public void onCreate() {
        // Runs before the first onStartCommand, so the service is already in the foreground when
        // the projection is requested there.
        super.onCreate();

        // The channel must exist before a notification that names CHANNEL_ID is posted in the
        // startForeground call below.
        final NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.screen_share_channel_name),
                NotificationManager.IMPORTANCE_LOW);

        final NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);

        final Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(getString(R.string.screen_share_notification_title))
                        .setSmallIcon(R.drawable.ic_user_status_online)
                        .setOngoing(true)
                        .build();

        // Declares the media projection foreground type, which matches the projection obtained in
        // onStartCommand.
        ServiceCompat.startForeground(this, 2, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

    /**
     * Performs any cleanup.
     */
    @Override
    public void onDestroy() {
        if (KmLogging.INSTANCE.isLoggingDebug()) {
            log.debugApi(log.getTagName(), "Screen share service destroyed");
        }

        // If the deferred is still pending, waiters get a CancellationException. If a projection
        // was already handed over, completeExceptionally returns false and that projection is left
        // as it is.
        final CancellationException exception =
                new CancellationException("ScreenShareService destroyed");
        projection.completeExceptionally(exception);

        super.onDestroy();
    }

    /* Service Binding
     * ---------------------------------------------------------------------------------------------------------------
     */
    /**
     * Called when the service is bound to, it provides the {@link IBinder} so that the service
     * can be accessed.
     */
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        // Every bind returns the same binder instance.
        return binder;
    }

    /* Service Invocation
     * ---------------------------------------------------------------------------------------------------------------
     */
    /**
     * Called every time the service receives a command to handle.
     *
     * @param intent  Contains {@link Intent#getIntExtra(String, int) projection result code} and
     *                {@link Intent#getParcelableExtra(String) projection result data}.
     * @param flags   Ignored.
     * @param startId Ignored.
     * @return {@link #START_NOT_STICKY}.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent yields resultCode 0 and null data, which falls into the invalid-data
        // branch below.
        final int resultCode = intent != null ? intent.getIntExtra("resultCode", 0) : 0;
        final Intent data = intent != null ? IntentCompat.getParcelableExtra(intent, "data", Intent.class) : null;

        // Both a successful result and the data intent are needed to obtain a projection.
        if (resultCode == Activity.RESULT_OK && data != null) {
            final MediaProjection mediaProjection;
            try {
                mediaProjection = mediaProjectionManager.getValue().getMediaProjection(resultCode, data);

                // Turns a null result into a failure, so awaiting callers never receive a null
                // projection.
                if (mediaProjection == null) throw new IllegalArgumentException(
                        "getMediaProjection returned null");
            } catch (final Throwable exception) {
                if (KmLogging.INSTANCE.isLoggingWarning()) {
                    log.warnApi(log.getTagName(), "Could not obtain MediaProjection", exception);
                }
                // Any failure, including the null case above, fails the deferred. This has no
                // effect if it was already completed.
                projection.completeExceptionally(exception);
                return START_NOT_STICKY;
            }

            // complete returns false if the deferred already holds a value or an error, for
            // example after a second start command. The new projection is then stopped, so at most
            // one stays live.
            if (projection.complete(mediaProjection)) {
                if (KmLogging.INSTANCE.isLoggingDebug()) {
                    log.debugApi(log.getTagName(), "MediaProjection obtained in foreground service");
                }
            } else {
                if (KmLogging.INSTANCE.isLoggingWarning()) {
                    log.warnApi(log.getTagName(), "MediaProjection already handed over, stopping the new one", null);
                }
                mediaProjection.stop();
            }
        } else {
            final Exception exception =
                    new IllegalStateException("ScreenShareService started without valid projection data");

            if (KmLogging.INSTANCE.isLoggingWarning()) {
                final String message = exception.getMessage();
                log.warnApi(log.getTagName(), message == null ? "" : message, null);
            }
            // This is a no-op when the deferred is already completed.
            projection.completeExceptionally(exception);
        }

        // Start the service, but don't restart if stopped.
        return START_NOT_STICKY;
    }

    public static final class LocalBinder extends Binder {
        /** The service instance. */
        public final ScreenShareService service;

        /**
         * Holds the service so a client bound in the same process can reach it directly after casting
         * the binder.
         */
        public LocalBinder(ScreenShareService service) {
            super();
            this.service = service;
        }
    }
}
