/*
 * Wraps a native file-reference handle built from a location and a path, and answers location,
 * path, ordering and hash by asking native code each time. Equality means compareTo returns zero,
 * and hashCode comes from native hashing, so both rest on native code. finalize deletes the handle
 * and zeroes it, so it is deleted at most once.
 */
package com.zentetor.thermalsdk.live.importing;

/**
 * File reference which uniquely identifies a file within a remote camera.
 */
public class FileReference implements Comparable<FileReference> {
    private long nativeReference;

    public FileReference(Location location, String path) {
        nativeReference = createNative(location, path);
    }

    /**
     * Wraps an existing handle without creating one; the public constructor allocates a new one
     * instead.
     */
    private FileReference(long nativeReference) {
        this.nativeReference = nativeReference;
    }

    @Override
    public int compareTo(FileReference o) {
        return compareNative(nativeReference, o.nativeReference);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Objects of different classes, subclasses included, are never equal, even where the
        // native comparison would match.
        return o != null && getClass() == o.getClass() && compareTo((FileReference) o) == 0;
    }

    @Override
    public void finalize() {
        if (nativeReference != 0) {
            deleteNative(nativeReference);
            nativeReference = 0;
        }
    }

    public Location getLocation() {
        return getLocationNative(nativeReference);
    }

    public String getPath() {
        return getPathNative(nativeReference);
    }

    @Override
    public int hashCode() {
        return hashNative(nativeReference);
    }

    @Override
    public String toString() {
        return "FileReference{" +
                "location=" + getLocation() +
                ", path='" + getPath() + '\'' +
                '}';
    }

    private static native long createNative(Location location, String path);

    private static native void deleteNative(long nativeReference);

    private static native Location getLocationNative(long nativeReference);

    private static native String getPathNative(long nativeReference);

    private static native int compareNative(long nativeReference1, long nativeReference2);

    private static native int hashNative(long nativeReference);

}
