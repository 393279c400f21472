// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** Builds the wrapper of a ModelClass over a handle through its (long, boolean) constructor. */
class ProjectedObjectFactory {
    static Object create(long handle, ModelClass modelClass, boolean hasAlreadyBeenRetained) {
        try {
            java.lang.reflect.Constructor<?> constructor = Class.forName(ModelClass.class.getPackage().getName() + "." + modelClass.name())
                .getDeclaredConstructor(long.class, boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(handle, hasAlreadyBeenRetained);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot project " + modelClass, e);
        }
    }
}
