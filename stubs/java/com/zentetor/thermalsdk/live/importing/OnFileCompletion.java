// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.importing;

public interface OnFileCompletion {
    void onFileCompletion(FileReference file);
}
