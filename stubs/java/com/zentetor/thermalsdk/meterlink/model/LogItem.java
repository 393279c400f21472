// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

/** One reading of a meter's log. */
public class LogItem {
    public final double value;
    public final String unit;
    public final LocalDateTime dateTime;

    public LogItem(double value, String unit, LocalDateTime dateTime) {
        this.value = value;
        this.unit = unit;
        this.dateTime = dateTime;
    }
}
