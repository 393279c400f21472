/*
 * Builds and reads a native meeting locator made from a thread id, organizer and tenant UUIDs, and
 * a message id. The public constructor creates the native object through Create and takes
 * ownership of the returned handle. Each getter queries native for one field, and getInstance
 * wraps existing handles through ProjectedObjectCache.
 */
package com.azure.android.communication.calling;

import java.util.UUID;

/**
 * Teams meeting coordinates locator to join.
 */
@SuppressWarnings({"javadoc"})
public final class TeamsMeetingCoordinatesLocator extends JoinTeamsMeetingLocator {
    static {
        // Runs once when the class loads, so the library is loaded before the native calls in
        // Create and the getters.
        CallClient.loadNativeLibraries();
    }    

    public TeamsMeetingCoordinatesLocator(String threadId, UUID organizerId, UUID tenantId, String messageId) {
        // Create runs before the superclass constructor, and managed true marks the new handle as
        // owned by this wrapper.
        super(Create(threadId, organizerId, tenantId, messageId), true);
    }

    @Override
    public long getHandle() { return handle; }

    public TeamsMeetingCoordinatesLocator(long handle, boolean managed) {
        super(handle, managed);
    }


    public String getMessageId()
    {
        Out<String> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_coordinates_locator_get_message_id(this.handle, outValue));
        return outValue.value;
    }

    public UUID getOrganizerId()
    {
        Out<UUID> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_coordinates_locator_get_organizer_id(this.handle, outValue));
        return outValue.value;
    }

    public UUID getTenantId()
    {
        Out<UUID> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_coordinates_locator_get_tenant_id(this.handle, outValue));
        return outValue.value;
    }

    public String getThreadId()
    {
        Out<String> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_coordinates_locator_get_thread_id(this.handle, outValue));
        return outValue.value;
    }

    public static long Create(String threadId, UUID organizerId, UUID tenantId, String messageId) {
        Out<Long> locator = new Out<>();
        Status status = NativeLibrary.sam_teams_meeting_coordinates_locator_create_string_thread_id_guid_organizer_id_guid_tenant_id_string_message_id(threadId, organizerId, tenantId, messageId, locator);
        // The status check is tied to the handle native has just written, and the handle is
        // returned only after checkStatus completes.
        NativeLibraryHelpers.checkStatus(locator.value, status);
        return locator.value;
    }

   public static TeamsMeetingCoordinatesLocator getInstance(long cookie, boolean managed) {
       final long handle = cookie;
       if (managed)
       {
           ProjectedObjectCacheListener listener = new ProjectedObjectCacheListener() {
               @Override
               public void onCacheHit() {
                   // Managed wrappers release the incoming handle with
                   // sam_join_meeting_locator_release when the cache calls onCacheHit.
                   NativeLibrary.sam_join_meeting_locator_release(handle);
               }
           };
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsMeetingCoordinatesLocator, TeamsMeetingCoordinatesLocator.class, true, listener);
       }
       else
       {
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsMeetingCoordinatesLocator, TeamsMeetingCoordinatesLocator.class, false);
       }
   }
}
