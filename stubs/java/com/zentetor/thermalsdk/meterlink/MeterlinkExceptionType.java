// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink;

public enum MeterlinkExceptionType {
    PARSE_ERROR_INVALID_TYPE, PARSE_ERROR_UNINITIALIZED_DEVICE, PARSE_ERROR_BAD_PARAMETER, PARSE_ERROR_BAD_JPEG, PARSE_ERROR_UNKNOWN_ERROR
}
