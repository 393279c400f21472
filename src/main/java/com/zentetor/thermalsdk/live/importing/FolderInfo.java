package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.Objects;

/**
 * Holds information about a folder including name, reference and creation date
 */
public class FolderInfo {
    /**
     * Folder name
     */
    public final String name;

    /**
     * Unique identifier of this folder on a remote camera
     */
    public final FolderReference reference;

    /**
     * Date the folder was created
     */
    public final LocalDateTime time;

    /**
     * For internal JNI use only. Do not call.
     */
    private FolderInfo() {
        // Final fields must be assigned in every constructor, so this JNI-only constructor sets
        // them to null explicitly.
        name=null; // use default null value
        reference=null; // use default null value
        time=null; // use default null value
    }

    public FolderInfo(String name, FolderReference reference, LocalDateTime time){
        this.name = name;
        this.reference = reference;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderInfo that = (FolderInfo) o;
        return Objects.equals(time, that.time) && Objects.equals(name, that.name) && Objects.equals(reference, that.reference);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. The reference part comes from
        // FolderReference's native hash.
        return Objects.hash(name, reference, time);
    }

    @Override
    public String toString() {
        return "FolderInfo{" +
                "name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", time=" + time +
                '}';
    }
}
