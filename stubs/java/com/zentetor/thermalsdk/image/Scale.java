// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image;

/** A native-side object handed to Java by the SDK; nothing in the tree reads its members. */
public class Scale {
    private Scale() {}
}
