/*
 * Keeps a process-wide registry of event handlers attached to native-backed objects. Handlers are
 * keyed first by the long instance handle, then by event name, and each event maps to a set of
 * handlers. addEventHandler and removeEventHandler both go through addOrRemoveEventHandler, which
 * checks the arguments and then, under a lock on the shared static map, fetches or creates the
 * handler set and changes it. getEventHandlers reads under the same lock, and remove(long) drops
 * every event of a handle at once. A handle of 0 is rejected everywhere.
 */
package com.azure.android.communication.calling;



import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;


/**
 * Keeps the event handlers registered on projected objects, grouped by instance handle and event name.
 */
class ProjectedObjectEventHandlerCache {
    // Instance handle -> event name -> registered handlers.
    private static HashMap<Long, HashMap<String, Set<Object>>> tracked = new HashMap<>();

    public ProjectedObjectEventHandlerCache() {}

    /**
     * Operation applied by addOrRemoveEventHandler.
     */
    public enum HandlerType {
        Add,
        Remove
    }

    /**
     * Save the event handler for the given instance and event.
     * @param instance owning object
     * @param instanceHandle instance handle
     * @param eventName event name
     * @param eventHandler event handler to add to this instance
     */
    public static void addEventHandler(Object instance, long instanceHandle, String eventName, Object eventHandler) {
        // The boolean from the shared routine is dropped here, while removeEventHandler passes it
        // on.
        addOrRemoveEventHandler(
                HandlerType.Add,
                instance,
                instanceHandle,
                eventName,
                eventHandler);
    }

    /**
     * Add/Remove the event handler.
     * @param handlerType type of handler
     * @param instance owning object
     * @param instanceHandle instance handle
     * @param eventName event name
     * @param eventHandler event handler to add to or remove from this instance
     * @return true if no handlers remain for the event after the operation, false otherwise
     */
    private static boolean addOrRemoveEventHandler(
            HandlerType handlerType,
            Object instance,
            long instanceHandle,
            String eventName,
            Object eventHandler) {

        // A null instance, a zero handle or a null handler is rejected before the lock is taken:
        // the message is reported and false is returned, the same value as when handlers remain.
        if (instance == null) {
            System.out.println("Invalid instance");
            return false;
        }

        if (instanceHandle == 0) {
            System.out.println("The value of " + instance.toString() +
                    " is not valid.");
            return false;
        }

        // A blank event name is the only case that throws instead of returning false; for example
        // "  " trims to empty and raises IllegalArgumentException.
        if (eventName == null || eventName.trim().isEmpty()) {
            throw new IllegalArgumentException("The argument is either null, empty, or whitespace.");
        }

        if (eventHandler == null) {
            System.out.println("The event handler cannot be null");
            return false;
        }

        boolean emptyCacheAfterOperation;
        // Lookup-or-create and the add or remove run under one lock, so two threads registering
        // the first handler for the same handle cannot each create a separate inner map and lose
        // one of them.
        synchronized (tracked) {
            // A Remove on a handle or event never registered still creates the empty inner map and
            // set here, and the result is then true.
            Set<Object> eventHandlers = getOrInitializeEventHandlers(instance, instanceHandle, eventName);
            if(handlerType == HandlerType.Add) {
                eventHandlers.add(eventHandler);
            } else {
                // Add and remove both match handlers by equals and hashCode; adding the same
                // handler twice stores it once, so a single remove clears it.
                eventHandlers.remove(eventHandler);
            }

            // Report whether no handlers remain for this event
            emptyCacheAfterOperation = eventHandlers.isEmpty();
        }
        return emptyCacheAfterOperation;
    }

    /**
     * Returns event handlers for an event that have been saved in {@link #addEventHandler(Object, long, String, Object)}
     * @param identityContext object the event is associated with
     * @param instanceHandle instance handle
     * @param eventName name of the event to get handlers for
     * @param <T> handler type
     * @return set of event handlers for the requested event
     */
    public static <T> Set<T> getEventHandlers(Object identityContext, long instanceHandle, String eventName) {
        // Here every invalid argument, a blank event name included, returns null instead of
        // throwing, so callers must tell null apart from an empty set.
        if (identityContext == null) {
            System.out.println("Invalid instance");
            return null;
        }

        if (instanceHandle == 0) {
            System.out.println("The value of " +
                    identityContext.toString() + " is not valid.");
            return null;
        }

        if (eventName == null || eventName.trim().isEmpty()) {
            System.out.println("The argument is either null, empty, or whitespace.");
            return null;
        }

        // The returned set is a copy of the stored set, so later adds and removes for the same
        // event do not show through it; only the empty fallbacks are immutable.
        synchronized (tracked) {
            HashMap<String, Set<Object>> cache;
            if ((cache = tracked.get(instanceHandle)) != null) {
                Set<Object> handlers = cache.get(eventName);
                if (handlers == null) {
                    // default to empty set
                    return Collections.emptySet();
                }

                // The cast is unchecked: T is never verified against the stored objects, so a
                // wrong T only surfaces as ClassCastException where an element is used.
                return (Set<T>) new HashSet<Object>(handlers);
            }

            return Collections.emptySet();
        }
    }

    /**
     * Get (or initialize) the set of event handlers for an event
     * @param identityContext object the event is associated with
     * @param instanceHandle instance handle
     * @param eventName name of the event to get handlers for
     * @return set of handlers for the event
     */
    private static Set<Object> getOrInitializeEventHandlers(Object identityContext, long instanceHandle, String eventName) {
        // Callers must already hold the lock on tracked, as addOrRemoveEventHandler does; this
        // helper and getOrInitializeEvents change the shared maps without locking themselves.
        HashMap<String, Set<Object>> cache = getOrInitializeEvents(identityContext, instanceHandle);

        Set<Object> handlers = cache.get(eventName);
        if (handlers == null) {
            handlers = new HashSet<Object>();
            cache.put(eventName, handlers);
        }
        return handlers;
    }

    /**
     * Get (or initialize) the cache of event name to handler map
     * @param identityContext object the event is associated with
     * @param instanceHandle instance handle
     * @return HashMap of eventName to handler set
     */
    private static HashMap<String, Set<Object>> getOrInitializeEvents(Object identityContext, long instanceHandle) {
        HashMap<String, Set<Object>> cache;
        // An empty event map is created and stored the first time a handle is used, and it stays
        // until remove(long) is called, even once all of its sets are empty.
        if ((cache = tracked.get(instanceHandle)) == null) {
            cache = new HashMap<String, Set<Object>>();
            tracked.put(instanceHandle, cache);
        }
        return cache;
    }

    public static boolean isEmpty() {
        // True only when no handle has an entry; a handle whose sets have all emptied still
        // counts, because only remove(long) deletes handle entries.
        return tracked.size() == 0;
    }



    /**
     * Drops all event handlers tracked for the instance handle.
     * @param instanceHandle instance handle
     */
    public static void remove(long instanceHandle) {
        // A zero handle never touches the map; its value is formatted into the message instead.
        if (instanceHandle != 0) {
            synchronized (tracked) {
                tracked.remove(instanceHandle);
            }
        } else {
            System.out.println(String.format("The cookie is not valid: %d.", instanceHandle));
        }
    }

    /**
     * Remove the event handler from cache.
     * @param instance owning object
     * @param instanceHandle instance handle
     * @param eventName event name
     * @param eventHandler event handler to remove from this instance
     * @return true if no handlers remain for the event after the removal, false otherwise
     */
    public static boolean removeEventHandler (Object instance, long instanceHandle, String eventName, Object eventHandler) {
        // True means the event's set is now empty, which tells the caller the last handler for
        // that event is gone.
        return addOrRemoveEventHandler(
                HandlerType.Remove,
                instance,
                instanceHandle,
                eventName,
                eventHandler);
    }
}
