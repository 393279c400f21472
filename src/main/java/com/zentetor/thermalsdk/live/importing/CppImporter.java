/*
 * Forwards import, cancel and listing calls to a native importer handle, passing callbacks that
 * native code invokes for completion, errors, progress or received data. A zero handle turns every
 * call into a standard-error message, and the list methods then return null. Batch imports are cut
 * into arrays of at most 100 references by splitListIntoMultipleArrays, and each array goes to
 * native in its own call, in list order. The listing methods wrap the native arrays with
 * Arrays.asList, which gives fixed-size lists.
 */
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


class CppImporter implements Importer {
    private static final String TAG = CppImporter.class.getSimpleName();

    private long mNativeInstance;

    /**
     * Only wraps a handle that already exists; no Java code here allocates one.
     */
    private CppImporter(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    @Override
    public void cancelAll() {
        if (mNativeInstance != 0) {
            nativeCancelAll(mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when calling cancelAll()");
        }
    }

    @Override
    public void importFile(FileReference file, String localDestination, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback onProgress) {
        if (mNativeInstance != 0) {
            // Single-file import to a local destination; the collision option is passed to native
            // unchanged.
            nativeImportFile(mNativeInstance, file, localDestination, collisionOption, onCompletion, onError, onProgress);
        } else {
            System.err.println("Native instance pointer is null when calling importFile()");
        }
    }

    @Override
    public void importFile(FileReference file, OnReceived onReceived, OnError onError, ProgressCallback onProgress) {
        // Imports into memory: results arrive through onReceived rather than being written to a
        // local destination.
        if (mNativeInstance != 0) {
            nativeImportFileToMemory(mNativeInstance, file, onReceived, onError, onProgress);
        } else {
            System.err.println("Native instance pointer is null when calling importFileToMemory()");
        }
    }

    @Override
    public void importFiles(List<FileReference> files, String localDestination, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback onProgress) {
        if (mNativeInstance != 0) {
            // Chunk counter used only for the log line.
            int i = 0;

            // Uses chunks of 100. For example, 250 references give three calls to
            // nativeImportFiles with 100, 100 and 50 entries, all sharing the same destination and
            // callbacks. An empty list still yields one empty array, so native is called once.
            final List<FileReference[]> manageableSubLists = splitListIntoMultipleArrays(files, 100);
            for (FileReference[] manageableSubList : manageableSubLists) {
                ThermalLog.d(TAG, "nativeImportFiles() chunk=" + i + ", size=" + manageableSubList.length);
                nativeImportFiles(mNativeInstance, manageableSubList, localDestination, collisionOption, onCompletion, onError, onProgress);
                ++i;
            }
        } else {
            System.err.println("Native instance pointer is null when calling importFile()");
        }
    }

    private List<FileReference[]> splitListIntoMultipleArrays(List<FileReference> list,
                                                              int arrayItemsMaxCount) {
        ThermalLog.d(TAG, "splitListIntoMultipleArrays() input list size=" + list.size()
                + ", chunk size=" + arrayItemsMaxCount);

        // Zero would make the division below throw, so a non-positive size returns null instead;
        // the only caller here passes 100.
        if (arrayItemsMaxCount <= 0) {
            System.err.println(
                    "Parameter arrayItemsMaxCount must be greater than 0");
            return null;
        }

        // A zero-length array passed to toArray makes it return a new FileReference array of
        // exactly the right size.
        final FileReference[] emptyFileReferenceArray = new FileReference[]{};

        // Small lists, including empty ones, become a single array with no splitting.
        if (list.size() <= arrayItemsMaxCount) {
            ThermalLog.d(TAG, "Input list size=" + list.size() + " - returning whole list, no need to split it");
            final List<FileReference[]> result = new ArrayList<>(1);
            result.add(list.toArray(emptyFileReferenceArray));
            return result;
        }

        // Ceiling division: with 250 items and size 100, 250/100 is 2 and the remainder of 50 adds
        // a third chunk; with 200 items the remainder is 0 and the count stays 2.
        int fullChunks = (list.size() / arrayItemsMaxCount);
        final int lastChunkSize = list.size() % arrayItemsMaxCount;

        if (lastChunkSize != 0) {
            ++fullChunks;
        }

        int i;
        ThermalLog.d(TAG, "Input " + list.size() + " items divided into " + fullChunks + " chunks");
        ThermalLog.d(TAG, "Full chunks (size=" + arrayItemsMaxCount + "): " + (list.size() / arrayItemsMaxCount) + ", lastChunkSize=" + lastChunkSize);

        final List<FileReference[]> result = new ArrayList<>(fullChunks);

        // The loop runs fullChunks times, so each item lands in exactly one chunk, in its original
        // order.
        for (i = 0; i < fullChunks; i++) {
            final int fromIndex = i * arrayItemsMaxCount; // inclusive
            // Math.min clamps the last chunk to the end of the list; for chunk 2 of 250 items this
            // gives indices 200 to 250 rather than 300.
            final int toIndex = Math.min((((i + 1) * arrayItemsMaxCount)), list.size()); // exclusive

            ThermalLog.d(TAG, "Populate chunk #" + i + ", LargeList-fromIndex (inclusive):" + fromIndex + ", LargeList-toIndex (exclusive):" + toIndex);
            final FileReference[] toAdd = list.subList(fromIndex, toIndex).toArray(emptyFileReferenceArray);
            result.add(toAdd);
        }

        return result;
    }

    @Deprecated
    @Override
    public List<FolderInfo> listWorkfolders(FolderReference folder, ListFlag... flags) {
        // Gives the same result as the overload without arguments.
        if (mNativeInstance != 0) {
            // ignore params
            return Arrays.asList(nativeListWorkfolders(mNativeInstance));
        } else {
            System.err.println("Native instance pointer is null when calling listWorkfolders()");
            return null;
        }
    }

    @Deprecated
    @Override
    public List<FileInfo> listImages(FolderReference location, ListFlag... flags) {
        if (mNativeInstance != 0) {
            // Only the recursive and show-hidden flags are read from the varargs, turned into
            // booleans for native.
            return Arrays.asList(nativeListImages(mNativeInstance, location, ListFlag.isRecursive(flags), ListFlag.isShowHidden(flags)));
        } else {
            System.err.println("Native instance pointer is null when calling listImages()");
            return null;
        }
    }

    @Override
    public List<FolderInfo> listWorkfolders() {
        if (mNativeInstance != 0) {
            return Arrays.asList(nativeListWorkfolders(mNativeInstance));
        } else {
            System.err.println("Native instance pointer is null when calling listWorkfolders()");
            return null;
        }
    }

    @Override
    public List<FileInfo> listImages(FolderReference location) {
        if (mNativeInstance != 0) {
            // Same as the deprecated overload with no flags: not recursive, and hidden entries are
            // not shown.
            return Arrays.asList(nativeListImages(mNativeInstance, location, false, false));
        } else {
            System.err.println("Native instance pointer is null when calling listImages()");
            return null;
        }
    }

    private static native FolderInfo[] nativeListWorkfolders(long nativeInstance);

    private static native void nativeCancelAll(long nativeInstance);

    private static native void nativeImportFile(long nativeInstance,
                                                FileReference file,
                                                String localDestination,
                                                CollisionOption collisionOption,
                                                OnCompletion onCompletion,
                                                OnError onError,
                                                ProgressCallback onProgress);

    private static native void nativeImportFiles(long nativeInstance,
                                                FileReference[] files,
                                                String localDestination,
                                                CollisionOption collisionOption,
                                                OnFileCompletion onCompletion,
                                                OnFileError onError,
                                                ProgressCallback onProgress);

    private static native void nativeImportFileToMemory(long nativeInstance,
                                                        FileReference file,
                                                        OnReceived onReceived,
                                                        OnError onError,
                                                        ProgressCallback onProgress);

    private static native FileInfo[] nativeListImages(long nativeInstance,
                                                      FolderReference location,
                                                      boolean recursive,
                                                      boolean showHidden);

}
