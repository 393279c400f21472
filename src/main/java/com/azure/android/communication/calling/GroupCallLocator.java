package com.azure.android.communication.calling;

import java.util.UUID;

/**
 * A group call locator.
 */
public final class GroupCallLocator extends JoinMeetingLocator {
    static {
        // Runs when the class is initialized, so the native libraries are loaded before any
        // constructor or static method here makes a native call.
        CallClient.loadNativeLibraries();
    }

    /**
     * Create a new GroupCallLocator with the given parameters
     *
     * @param groupId ACS group call ID.
     */
    public GroupCallLocator(UUID groupId) {
        /**
         * Call the super-constructor with a freshly created native handle. The second parameter
         * indicates that the handle is passed with an additional reference which is managed
         * internally by the super().
         */
        super(Create(groupId), true);
    }

    /**
     * Creates the native group call locator and returns its handle.
     */
    public static long Create(UUID groupId) {
        Out<Long> outGroupCallLocator = new Out<>();
        Status status = NativeLibrary.sam_group_call_locator_create_guid_group_id(groupId, outGroupCallLocator);

        // The out value is checked together with the status before it is returned to the
        // constructor as the new handle.
        NativeLibraryHelpers.checkStatus(outGroupCallLocator.value, status);

        return outGroupCallLocator.value;
    }

    /**
     * Instantiates an instance of this class and associates it with the particular handle provided.
     */
    public static GroupCallLocator getInstance(final long handle, final boolean addRef) {
        if (addRef) {
            /**
             * If the addRef flag is true, then we'll fetch an Object from handle and possibly instantiate it. On a cache hit
             * the additional reference passed to us is released.
             */
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.GroupCallLocator, GroupCallLocator.class, true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            // On a cache hit, the cached object already holds its own reference.
                            // The extra one passed in is released through the join meeting locator
                            // release, the base type's release function.
                            NativeLibrary.sam_join_meeting_locator_release(handle);
                        }
                    });
        } else {
            /**
             * Otherwise return an existing Object matching handle (if one exists)
             */
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.GroupCallLocator,
                    GroupCallLocator.class, false);
        }
    }

    /**
     * Returns the group ID, as a UUID/GUID, of the group which is being called. Read-only.
     *
     * @return The group id of the group call locator.
     */
    public UUID getGroupId() {
        Out<UUID> outGroupId = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle,
                NativeLibrary.sam_group_call_locator_get_group_id(this.handle, outGroupId));

        return outGroupId.value;
    }

    @Override
    public long getHandle() {
        return handle;
    }

    /**
     * Used by getInstance. addRef is passed to JoinMeetingLocator unchanged, and the reference
     * handling happens there.
     */
    public GroupCallLocator(long handle, boolean addRef) {
        super(handle, addRef);
    }

}
