// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

/** The USB channel a packet came in on. */
public enum ProtocolType { FILE_IO, CONFIGURATION, FRAME }
