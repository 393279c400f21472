package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.Objects;

/**
 * Holds information about a file including file name, reference and creation date
 */
public class FileInfo {
    /**
     * Filename with extensions
     */
    public final String name;

    /**
     * Unique identifier to be used with e.g. importFiles() to identify this file on a remote camera
     */
    public final FileReference reference;

    /**
     * Date this file was created
     */
    public final LocalDateTime time;

    /**
     * Size in bytes
     */
    public final long size;

    /**
     * True if entry is a directory, false otherwise
     */
    public final boolean isDirectory;

    /**
     * For internal JNI use only. Do not call.
     */
    private FileInfo(){
        // Final fields must be assigned in every constructor, so this JNI-only constructor sets
        // them to their default values explicitly.
        name = null; // use default null value
        reference = null; // use default null value
        time = null; // use default null value
        size = 0;
        isDirectory = false;
    }

    public FileInfo(String name, FileReference reference, LocalDateTime time, long size, boolean isDirectory) {
        this.name = name;
        this.reference = reference;
        this.time = time;
        this.size = size;
        this.isDirectory = isDirectory;
    }

    /**
     * Entries built with this constructor are never directories.
     */
    public FileInfo(String name, FileReference reference, LocalDateTime time, long size) {
        this(name, reference, time, size, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileInfo fileInfo = (FileInfo) o;
        return Objects.equals(time, fileInfo.time) && size == fileInfo.size && isDirectory == fileInfo.isDirectory && Objects.equals(name, fileInfo.name) && Objects.equals(reference, fileInfo.reference);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares. The reference part goes through
        // FileReference.hashCode, which is computed natively.
        return Objects.hash(name, reference, time, size, isDirectory);
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", time=" + time +
                ", size=" + size +
                ", isDirectory=" + isDirectory +
                '}';
    }
}
