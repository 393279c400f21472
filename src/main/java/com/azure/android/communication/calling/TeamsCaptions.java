/*
 * Wraps a native captions object identified by a long handle: it reads the active and supported
 * caption languages, changes the caption language asynchronously, and relays four kinds of events.
 * Each add method stores the listener in a per-event CopyOnWriteArrayList and in
 * ProjectedObjectEventHandlerCache. It then registers this object and its handle as the native
 * callback target. The private static handlers map the callback cookie back to an instance through
 * ProjectedObjectCache and pass the event to that list. The cache copy lets restoreEventHandlers
 * re-attach stored listeners when a wrapper is built with restoreHandlers set.
 */
package com.azure.android.communication.calling;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

/**
 * Teams captions provided to listeners during a call.
 */
@SuppressWarnings({"javadoc"})
public final class TeamsCaptions extends CallCaptions {
    // Static, so every instance shares it; a cached pool creates threads on demand and reuses idle
    // ones, so each setCaptionLanguage call runs off the caller's thread.
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    
    // There is one list per event kind; CopyOnWriteArrayList lets the static handlers iterate a
    // snapshot while other threads add or remove listeners, with no
    // ConcurrentModificationException.
    private List<PropertyChangedListener> OnCaptionsEnabledChangedListeners = new CopyOnWriteArrayList<PropertyChangedListener>();

    private List<PropertyChangedListener> OnActiveSpokenLanguageChangedListeners = new CopyOnWriteArrayList<PropertyChangedListener>();

    private List<PropertyChangedListener> OnActiveCaptionLanguageChangedListeners = new CopyOnWriteArrayList<PropertyChangedListener>();

    private List<TeamsCaptionsListener> OnCaptionsReceivedListeners = new CopyOnWriteArrayList<TeamsCaptionsListener>();

    public TeamsCaptions(long handle, boolean managed) {
        super(handle, managed);
    }

    public TeamsCaptions(long handle, boolean managed, boolean restoreHandlers) {
        this(handle, managed);
        // When restoreHandlers is true, listeners stored in ProjectedObjectEventHandlerCache for
        // this handle are re-attached. This runs only after the base constructor has set the
        // handle that restoreEventHandlers uses for its lookups.
        if (restoreHandlers)
        {
            restoreEventHandlers();
        }
    }

    @Override
    public long getHandle() { return handle; }

    public String getActiveCaptionLanguage()
    {
        Out<String> outValue = new Out<>();
        // checkStatus gets the handle along with the native status, so a failure is reported
        // against this object; the string is read only after that check.
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_get_active_caption_language(this.handle, outValue));
        return outValue.value;
    }

    public CompletableFuture setCaptionLanguage(final String language)
    {
        // The handle is copied into a final local so the Runnable uses the value current at call
        // time, even though it runs later on the executor.
        final long handle = this.handle;
        Runnable function = new Runnable() {
            
            public void run() {
                Out<ErrorInfo> error = new Out<>();
                // The native call fills the error Out, which is handed to checkStatus with the
                // status so a failure can carry its ErrorInfo.
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_teams_captions_set_caption_language(handle, language, error), error.value);
            }
        };

        // Returns at once; if the Runnable throws, the returned future completes exceptionally and
        // the caller does not see the exception directly.
        return CompletableFuture.runAsync(function, executor);
    }

    public List<String> getSupportedCaptionLanguages()
    {
        Out<String[]> outValues = new Out<>();
        Out<Integer> outLen = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_get_supported_caption_languages(this.handle, outValues, outLen));
        // Arrays.asList wraps the returned array as a fixed-size list, so callers cannot add or
        // remove entries.
        return Arrays.asList(outValues.value);
    }

    private String[] getSupportedCaptionLanguagesInternal()
    {
        Out<String[]> outValues = new Out<>();
        Out<Integer> outLen = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_get_supported_caption_languages_internal(this.handle, outValues, outLen));
        return outValues.value;
    }

    public void addOnActiveCaptionLanguageChangedListener(PropertyChangedListener listener)
    {
        // The listener joins the dispatch list before the native callback is registered, so an
        // event delivered right after registration already reaches it. Registration passes this
        // object and getHandle() as the cookie that the static handler later resolves to this
        // instance, and it is repeated for every listener added.
        this.OnActiveCaptionLanguageChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnActiveCaptionLanguageChanged", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_active_caption_language_changed(this.handle, this.getHandle(), this));
    }

    public void removeOnActiveCaptionLanguageChangedListener(PropertyChangedListener listener)
    {
        // The listener always leaves the dispatch list, but the native callback is cleared with
        // cookie 0 and a null target only when removeEventHandler returns true.
        this.OnActiveCaptionLanguageChangedListeners.remove(listener);
        boolean unregister = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnActiveCaptionLanguageChanged", listener);
        if (unregister)
        {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_active_caption_language_changed(this.handle, 0, null));
        }
    }

    public void addOnActiveSpokenLanguageChangedListener(PropertyChangedListener listener)
    {
        this.OnActiveSpokenLanguageChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnActiveSpokenLanguageChanged", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_active_spoken_language_changed(this.handle, this.getHandle(), this));
    }

    public void removeOnActiveSpokenLanguageChangedListener(PropertyChangedListener listener)
    {
        this.OnActiveSpokenLanguageChangedListeners.remove(listener);
        boolean unregister = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnActiveSpokenLanguageChanged", listener);
        if (unregister)
        {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_active_spoken_language_changed(this.handle, 0, null));
        }
    }

    public void addOnCaptionsEnabledChangedListener(PropertyChangedListener listener)
    {
        this.OnCaptionsEnabledChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnCaptionsEnabledChanged", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_captions_enabled_changed(this.handle, this.getHandle(), this));
    }

    public void removeOnCaptionsEnabledChangedListener(PropertyChangedListener listener)
    {
        this.OnCaptionsEnabledChangedListeners.remove(listener);
        boolean unregister = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnCaptionsEnabledChanged", listener);
        if (unregister)
        {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_captions_enabled_changed(this.handle, 0, null));
        }
    }

    public void addOnCaptionsReceivedListener(TeamsCaptionsListener listener)
    {
        this.OnCaptionsReceivedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnCaptionsReceived", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_captions_received(this.handle, this.getHandle(), this));
    }

    public void removeOnCaptionsReceivedListener(TeamsCaptionsListener listener)
    {
        this.OnCaptionsReceivedListeners.remove(listener);
        boolean unregister = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnCaptionsReceived", listener);
        if (unregister)
        {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_captions_set_on_captions_received(this.handle, 0, null));
        }
    }

    /* NOTE: All PUBLIC event handlers should have an internal handler. This is required because a handler gets registered
    ** by default when the API is called. So we are catching the event, and identifying the right listener to notify */

    private static void OnCaptionsEnabledChangedStaticHandler(long eventHandlerCookie, long eventCookie) {
        // The cookie is the value the add methods registered, and the unmanaged lookup attaches no
        // release listener. If no instance is found, the event is dropped.
        TeamsCaptions instance = getInstance(eventHandlerCookie);
        if (instance != null)
        {
            PropertyChangedEvent event = null;
            // An eventCookie of 0 means there is no event object, and listeners are then called
            // with null rather than skipped.
            if (eventCookie != 0) {
                event = PropertyChangedEvent.getInstance(eventCookie, false);
            }
            // The loop walks a snapshot of the list, so a listener removed during dispatch still
            // receives this event.
            for (PropertyChangedListener listener : instance.OnCaptionsEnabledChangedListeners)
            {
                listener.onPropertyChanged(event);
            }
        }
    }

    private static void OnActiveSpokenLanguageChangedStaticHandler(long eventHandlerCookie, long eventCookie) {
        TeamsCaptions instance = getInstance(eventHandlerCookie);
        if (instance != null)
        {
            PropertyChangedEvent event = null;
            if (eventCookie != 0) {
                event = PropertyChangedEvent.getInstance(eventCookie, false);
            }
            for (PropertyChangedListener listener : instance.OnActiveSpokenLanguageChangedListeners)
            {
                listener.onPropertyChanged(event);
            }
        }
    }

    private static void OnActiveCaptionLanguageChangedStaticHandler(long eventHandlerCookie, long eventCookie) {
        TeamsCaptions instance = getInstance(eventHandlerCookie);
        if (instance != null)
        {
            PropertyChangedEvent event = null;
            if (eventCookie != 0) {
                event = PropertyChangedEvent.getInstance(eventCookie, false);
            }
            for (PropertyChangedListener listener : instance.OnActiveCaptionLanguageChangedListeners)
            {
                listener.onPropertyChanged(event);
            }
        }
    }

    // Uses the same lookup and null-event rule as the property handlers, but wraps the cookie as a
    // TeamsCaptionsReceivedEvent and calls onTeamsCaptions.
    private static void OnCaptionsReceivedStaticHandler(long eventHandlerCookie, long eventCookie) {
        TeamsCaptions instance = getInstance(eventHandlerCookie);
        if (instance != null)
        {
            TeamsCaptionsReceivedEvent event = null;
            if (eventCookie != 0) {
                event = TeamsCaptionsReceivedEvent.getInstance(eventCookie, false);
            }
            for (TeamsCaptionsListener listener : instance.OnCaptionsReceivedListeners)
            {
                listener.onTeamsCaptions(event);
            }
        }
    }

   // Returns the cached wrapper for a native handle and creates it if needed. With managed true,
   // the cache gets a listener whose onCacheHit releases this incoming handle through
   // sam_call_captions_release; the unmanaged branch passes no listener and releases nothing.
   public static TeamsCaptions getInstance(long cookie, boolean managed) {
       final long handle = cookie;
       if (managed)
       {
           ProjectedObjectCacheListener listener = new ProjectedObjectCacheListener() {
               @Override
               public void onCacheHit() {
                   NativeLibrary.sam_call_captions_release(handle);
               }
           };
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsCaptions, TeamsCaptions.class, true, listener);
       }
       else
       {
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsCaptions, TeamsCaptions.class, false);
       }
   }

   // Used by the static event handlers; it is always unmanaged, so resolving a callback cookie
   // never triggers a release.
   private static TeamsCaptions getInstance(long cookie) {
       return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsCaptions, TeamsCaptions.class, false);
   }

    public void restoreEventHandlers()
    {
        /* <TEAMS_CAPTIONS_PRESERVE_EX> */
        
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnCaptionsEnabledChanged").iterator(); iterator.hasNext();)
        {
            // Each stored listener is re-added through the public add method, which appends it to
            // the list, records it in the cache and registers the native callback again. Event
            // kinds are restored in a fixed order: enabled, spoken language, caption language,
            // received.
            PropertyChangedListener listener = (PropertyChangedListener) iterator.next();
            this.addOnCaptionsEnabledChangedListener(listener);
        }
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnActiveSpokenLanguageChanged").iterator(); iterator.hasNext();)
        {
            PropertyChangedListener listener = (PropertyChangedListener) iterator.next();
            this.addOnActiveSpokenLanguageChangedListener(listener);
        }
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnActiveCaptionLanguageChanged").iterator(); iterator.hasNext();)
        {
            PropertyChangedListener listener = (PropertyChangedListener) iterator.next();
            this.addOnActiveCaptionLanguageChangedListener(listener);
        }
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnCaptionsReceived").iterator(); iterator.hasNext();)
        {
            TeamsCaptionsListener listener = (TeamsCaptionsListener) iterator.next();
            this.addOnCaptionsReceivedListener(listener);
        }
        
        /* </TEAMS_CAPTIONS_PRESERVE_EX> */
    }
}
