/*
 * Builds a native meeting locator from a meeting id and a passcode, and reads both back through
 * native getters. The string constructor creates the native object through Create and owns its
 * handle; getInstance maps an existing handle to a cached wrapper.
 */
package com.azure.android.communication.calling;

/**
 * Teams meeting ID locator to join.
 */
@SuppressWarnings({"javadoc"})
public final class TeamsMeetingIdLocator extends JoinTeamsMeetingLocator {
    static {
        // Loads the native libraries when the class loads, before Create can run.
        CallClient.loadNativeLibraries();
    }    

    public TeamsMeetingIdLocator(String meetingId, String passcode) {
        super(Create(meetingId, passcode), true);
    }

    @Override
    public long getHandle() { return handle; }

    public TeamsMeetingIdLocator(long handle, boolean managed) {
        super(handle, managed);
    }


    public String getMeetingId()
    {
        Out<String> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_id_locator_get_meeting_id(this.handle, outValue));
        return outValue.value;
    }

    public String getPasscode()
    {
        Out<String> outValue = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_meeting_id_locator_get_passcode(this.handle, outValue));
        return outValue.value;
    }

    public static long Create(String meetingId, String passcode) {
        Out<Long> locator = new Out<>();
        Status status = NativeLibrary.sam_teams_meeting_id_locator_create_string_meeting_id_string_passcode(meetingId, passcode, locator);
        // checkStatus sees the status together with the handle native wrote, and only then is the
        // handle returned for the superclass constructor.
        NativeLibraryHelpers.checkStatus(locator.value, status);
        return locator.value;
    }

   public static TeamsMeetingIdLocator getInstance(long cookie, boolean managed) {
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
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsMeetingIdLocator, TeamsMeetingIdLocator.class, true, listener);
       }
       else
       {
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsMeetingIdLocator, TeamsMeetingIdLocator.class, false);
       }
   }
}
