// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.importing;

import java.io.IOException;
import java.util.List;

/** Lists and copies a camera's stored images. */
public interface Importer {
    void cancelAll();

    void importFile(FileReference file, String localDestination, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback onProgress);

    void importFile(FileReference file, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback onProgress);

    void importFiles(List<FileReference> files, String localDestination, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback onProgress);

    List<FolderInfo> listWorkfolders() throws IOException;

    List<FolderInfo> listWorkfolders(FolderReference folder, ListFlag... flags) throws IOException;

    List<FileInfo> listImages(FolderReference location) throws IOException;

    List<FileInfo> listImages(FolderReference location, ListFlag... flags) throws IOException;
}
