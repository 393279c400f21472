package com.azure.android.communication.calling;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Maps native cookies to weak references of their Java wrappers, so one wrapper stands for a
 * handle while it is reachable yet can still be finalized.
 */
class ProjectedObjectCache
{
  public ProjectedObjectCache() {}

  /**
   * Callback for native code to call when a projected object is finalized 
   * @param cookie - Cookie handle of the projected object
   * 
   * Remarks: It removes the projected object from the cache and event handler cache
   *  
   */
  private static void ProjectedObjectCleanupStaticHandler(long cookie)
  {
      remove(cookie);
      ProjectedObjectEventHandlerCache.remove(cookie);
  }
  
  /**
   * Every access except isEmpty synchronizes on this map.
   */
  private static HashMap<Long, WeakReference<Object>> tracked = new HashMap();

  /**
  * Adds a projected object to the cache
  *
  * @param instance - projected object instance
  * @param cookie - A handle of the projected object
  *
  */
  public static void add(Object instance, long cookie)
  {
      if (instance != null)
      {
          if (cookie != 0)
          {
              synchronized (tracked)
              {
                  // A cleared weak reference counts as absent, so a dead entry for the cookie gets
                  // replaced.
                  WeakReference<Object> existingInstance = tracked.get(cookie);

                  //put the instance to the cache only once
                  if (existingInstance == null || existingInstance.get() == null)
                  {
                      tracked.put(cookie, new WeakReference<Object>(instance));
                  }
              }
          }
          else
          {
              System.out.println("The value of " + instance.toString() + " is not valid.");
          }
      }
      else
      {
          System.out.println("Invalid instance");
      }
  }
  
   /**
   * Gets a projected object from the cache by cookie of the object if present. Otherwise, create a new object in the cache.
   * @param cookie - Cookie handle of the projected object
   * @param modelClass - object of type of the projected object
   * @return instance of the object
   *
   */
  public static <T> T getOrCreate(final long cookie, final ModelClass modelClass, final Class<T> expectedClass, boolean reference, ProjectedObjectCacheListener listener) 
  {
    Object result;
    
    if (0 != cookie)
    {
        synchronized(tracked)
        {
        WeakReference<Object> referenceObject = tracked.get(cookie);

        // The assignment keeps a strong reference inside the lock, so the object cannot be
        // collected between the check and the return.
        if (referenceObject != null && (result = referenceObject.get()) != null)
        {
            if (listener != null)
            {
                listener.onCacheHit();
            }
        }
        else
        {
            // Creating while holding the lock stops two threads from making two wrappers for one
            // cookie.
            result = ProjectedObjectFactory.create(cookie, modelClass, reference);
            tracked.put(cookie, new WeakReference<Object>(result));
        }
        }
        
    }
    else 
    {
        System.out.println(String.format("The cookie is not valid: {%d}.", cookie));
        // A zero cookie yields null, and Class.cast(null) returns null.
        result = null;
    }

    // Throws ClassCastException if the cached object is not of the expected class.
    return expectedClass.cast(result);
  }

  public static <T> T getOrCreate(final long cookie, final ModelClass modelClass, final Class<T> expectedClass, boolean reference) 
  {
      return getOrCreate(cookie, modelClass, expectedClass, reference, null);
  }

    /**
   * Gets a projected object from the cache by cookie of the object if present. Otherwise, create a new object in the cache.
   * @param cookie - Cookie handle of the projected object
   * @param expectedClass - object of type of the projected object
   * @param reference - To increase the refcount for the object
   * @return instance of the object
   *
   */
  public static <T> T getOrCreate(final long cookie, final Class<T> expectedClass, boolean reference) 
  {
      return getOrCreate(cookie, expectedClass, reference, null);
  }

  public static <T> T getOrCreate(final long cookie, final Class<T> expectedClass, boolean reference, ProjectedObjectCacheListener listener) 
  {
    Object result;
    
    if (0 != cookie)
    {
        synchronized(tracked)
        {
            WeakReference<Object> referenceObject = tracked.get(cookie);

            if (referenceObject != null && (result = referenceObject.get()) != null)
            {
                if (listener != null)
                {
                    listener.onCacheHit();
                }
            }
            else
            {
                result = Factories.GetFactoryForClass(cookie, reference, expectedClass);
                tracked.put(cookie, new WeakReference<Object>(result));
            }
        }
    }
    else 
    {
        System.out.println(String.format("The cookie is not valid: {%d}.", cookie));
        result = null;
    }

    return expectedClass.cast(result);
  }

  public static boolean isEmpty() 
  {
      // Counts entries whose wrappers may already be collected, until remove runs for them.
      return tracked.size() == 0;
  }

  /**
   * Removes a projected object from the cache
   * @param cookie - Cookie handle of the projected object
   *
   */
  public static void remove(long cookie) 
  {
    // Zero is never stored by add or getOrCreate, so there is nothing to remove.
    if (0 != cookie)
    {
        synchronized (tracked)
        {
        tracked.remove(cookie);
        }
    }
    else 
    {
        System.out.println(String.format("The cookie is not valid: {%d}.", cookie));
    }
  }
}
