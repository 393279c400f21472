/*
 * Wraps a native meeting locator built from a single meeting link string. The public constructor
 * calls Create to make the native object and marks it managed. getMeetingLink reads the link back
 * from native, and getInstance reuses a cached wrapper for a known handle.
 */
package com.azure.android.communication.calling;

/**
 * Teams meeting link locator to join.
 */
@SuppressWarnings({"javadoc"})
public final class TeamsMeetingLinkLocator extends JoinTeamsMeetingLocator {
    static {
        // Loads the native libraries when the class loads, before any native call.
        CallClient.loadNativeLibraries();
    }    

    public TeamsMeetingLinkLocator(String meetingLink) {
        super(Create(meetingLink), true);
    }

    @Override
    public long getHandle() { return handle; }

    public TeamsMeetingLinkLocator(long handle, boolean managed) {
        super(handle, managed);
    }


    public String getMeetingLink()
    {
        Out<String> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_link_locator_get_meeting_link(this.handle, outValue));
        return outValue.value;
    }

    public static long Create(String meetingLink) {
        Out<Long> locator = new Out<>();
        Status status = NativeLibrary.sam_teams_meeting_link_locator_create_string_meeting_link(meetingLink, locator);
        // The status is checked against the newly written handle before that handle goes to the
        // superclass constructor.
        NativeLibraryHelpers.checkStatus(locator.value, status);
        return locator.value;
    }

   public static TeamsMeetingLinkLocator getInstance(long cookie, boolean managed) {
       final long handle = cookie;
       if (managed)
       {
           ProjectedObjectCacheListener listener = new ProjectedObjectCacheListener() {
               @Override
               public void onCacheHit() {
                   // Managed wrappers release the incoming handle through
                   // sam_join_meeting_locator_release on a cache hit.
                   NativeLibrary.sam_join_meeting_locator_release(handle);
               }
           };
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsMeetingLinkLocator, TeamsMeetingLinkLocator.class, true, listener);
       }
       else
       {
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsMeetingLinkLocator, TeamsMeetingLinkLocator.class, false);
       }
   }
}
