/*
 * Gives access to images the camera stores: a read-only, subscribable property for the last stored
 * image and two commands that trigger a capture. Each accessor returns a new anonymous object that
 * forwards to this instance's native methods and keeps no Java state. snapshot() hands back a
 * StoredImage, while snapshotToLocalFile() passes native two file names, the caller's and one
 * derived with a "_vis" suffix, and completes with no value.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.utils.FileUtils;

public final class Storage
{
    private Storage()
    {
    }

    @SuppressWarnings("unused")
    private Camera mCamera;

    /**
     * Results from the capture camera command or the saved image (external) event
     */
    public final Property<StoredImage> lastStoredImage()
    {
        // Read-only: only get, getSync, availability and subscription are overridden, so there is
        // no set path.
        return new PropertyReadOnly<StoredImage>()
        {
            @Override
            public void get(OnReceived<StoredImage> onReceived, OnRemoteError onRemoteError)
            {
                nativeLastStoredImageGet(onReceived,onRemoteError);
            }

            @Override
            public StoredImage getSync()
            {
                return nativeLastStoredImageGetSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeLastStoredImageIsAvailable();
            }

            @Override
            public ErrorCode subscribe(OnReceived<StoredImage> onReceived)
            {
                // The native ErrorCode is returned without any Java-side check.
                return nativeLastStoredImageSubscribe(onReceived);
            }

            @Override
            public void unsubscribe()
            {
                nativeLastStoredImageUnsubscribe();
            }
        };
    }
    private native void nativeLastStoredImageGet(OnReceived<StoredImage> onReceived, OnRemoteError onRemoteError);
    private native StoredImage nativeLastStoredImageGetSync();
    private native boolean nativeLastStoredImageIsAvailable();
    private native ErrorCode nativeLastStoredImageSubscribe(OnReceived<StoredImage> onReceived);
    private native void nativeLastStoredImageUnsubscribe();


    /**
     * A command invoking the capture camera action.
     */
    public final Command<StoredImage> snapshot()
    {
        // A command rather than a property: execute delivers the captured StoredImage to
        // onCompletion, while executeSync returns it directly.
        return new Command<StoredImage>()
        {
            @Override
            public void execute(OnReceived<StoredImage> onCompletion, OnRemoteError onRemoteError)
            {
                nativeSnapshotExecute(onCompletion, onRemoteError);
            }

            @Override
            public StoredImage executeSync()
            {
                return nativeSnapshotExecuteSync();
            }

            @Override
            public boolean isAvailable()
            {
                return nativeSnapshotIsAvailable();
            }
        };
    }
    private native void nativeSnapshotExecute(OnReceived<StoredImage> onCompletion, OnRemoteError onRemoteError);
    private native StoredImage nativeSnapshotExecuteSync();
    private native boolean nativeSnapshotIsAvailable();

    /**
     * A command invoking the capture camera action, storing the result to a local file.
     */
    public final Command1Arg<Void, String> snapshotToLocalFile()
    {
        return new Command1Arg<Void, String>()
        {
            @Override
            public void execute(OnReceived<Void> onCompletion, OnRemoteError onRemoteError,
                                String fileNameNative)
            {
                // FileUtils.addNameSuffix with "_vis" derives the second name, and both names go
                // to native together, the caller's name first.
                String fileNameJpeg = FileUtils.addNameSuffix(fileNameNative, "_vis");
                nativeSnapshotToLocalFileExecute(onCompletion, onRemoteError, fileNameNative, fileNameJpeg);
            }

            @Override
            public Void executeSync(String fileNameNative)
            {
                // Derives the name the same way as execute, so for a given input the sync and
                // async paths target the same pair of files.
                String fileNameJpeg = FileUtils.addNameSuffix(fileNameNative, "_vis");
                return nativeSnapshotToLocalFileExecuteSync(fileNameNative, fileNameJpeg);
            }

            @Override
            public boolean isAvailable()
            {
                // Reuses the plain snapshot availability check, so both commands always report the
                // same availability.
                return nativeSnapshotIsAvailable();
            }
        };
    }
    private native void nativeSnapshotToLocalFileExecute(OnReceived<Void> onCompletion, OnRemoteError onRemoteError, String fileNameNative, String fileNameJpeg);
    /**
     * Declared to return Void, whose only value is null, so a normal return carries no data.
     */
    private native Void nativeSnapshotToLocalFileExecuteSync(String fileNameNative, String fileNameJpeg);
}
