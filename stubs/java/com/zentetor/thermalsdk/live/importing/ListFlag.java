// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.importing;

/** Options of the list calls; a null entry is ignored. */
public enum ListFlag {
    RECURSIVE, SHOW_HIDDEN;

    public static boolean isRecursive(ListFlag... flags) {
        return has(RECURSIVE, flags);
    }

    public static boolean isShowHidden(ListFlag... flags) {
        return has(SHOW_HIDDEN, flags);
    }

    private static boolean has(ListFlag flag, ListFlag... flags) {
        if (flags != null) {
            for (ListFlag f : flags) {
                if (f == flag) return true;
            }
        }
        return false;
    }
}
