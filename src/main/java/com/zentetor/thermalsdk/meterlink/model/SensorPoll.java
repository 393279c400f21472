/*
 * Bundles one poll of a meter: an ordered list of Channel objects plus the DeviceInfo. The private
 * j methods build it in a fixed order. jInitializeChannels must run first to size the list, then
 * the per-channel setters fill each Channel by its position. equals compares the channels pairwise
 * in order and then the device info. toString prints the list with each Channel's own toString.
 */
package com.zentetor.thermalsdk.meterlink.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SensorPoll {

    private static final String TAG = "SensorPoll";

    public List<Channel> channels;
    public DeviceInfo deviceInfo;

    private SensorPoll() {
    }

    /**
     * The comparison depends on order, so the same channels in a different order are unequal. Both
     * lists must be non-null.
     */
    private boolean areChannelListsEqual(List<Channel> channels1, List<Channel> channels2) {
        if (channels1.size() != channels2.size()) {
            return false;
        }
        for (int i = 0; i < channels1.size(); i++) {
            if (!channels1.get(i).equals(channels2.get(i))) {
                return false;
            }
        }
        return true;
    }

    private String channelListToString(List<Channel> channels) {
        final StringBuilder tmp = new StringBuilder("[");
        for (Channel channel : channels) {
            tmp.append(channel).append(", ");
        }
        // no trailing separator to strip for an empty list
        if (channels.isEmpty()) {
            return "[]";
        }
        // With two channels the builder holds "[A, B, "; cutting the last two characters and
        // adding "]" gives "[A, B]". An empty list would leave only "[", so the early return above
        // avoids a negative substring end.
        return tmp.substring(0, tmp.length() - 2).concat("]");
    }

    /**
     * When the list already holds channelCount entries it is kept, and its Channel objects keep
     * their old values until the setters overwrite them. Example: a list of 3 called with 3 is
     * reused, but called with 2 it is replaced by two new default Channels.
     */
    private void jInitializeChannels(int channelCount) {
        if (channels == null || channels.size() != channelCount) {
            channels = new ArrayList<>();
            for (int i = 0; i < channelCount; i++) {
                channels.add(new Channel());
            }
        }
    }

    /**
     * This setter, like the primitive and string setters, calls channels.get directly, so an index
     * outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    private void jSetIntegerTypesChannelData(int channelIndex, Integer index, Integer unitPrefix) {
        Channel item = channels.get(channelIndex);
        item.index = index;
        item.unitPrefix = unitPrefix;
    }

    private void jSetPrimitiveTypesChannelData(int channelIndex, double value, Date timestamp, int precision, boolean isDifference, boolean isValueValid, boolean isActive
    ) {
        Channel item = channels.get(channelIndex);
        item.rawValue = value;
        item.timestamp = timestamp;
        item.precision = precision;
        item.isDifference = isDifference;
        item.isValueValid = isValueValid;
        item.isActive = isActive;
    }

    private void jSetSensorEnumsData(int channelIndex, SensorQuantity quantity, SensorAuxInfo auxInfo, SensorMeasureInfo measure) {
        // Unlike the other setters, an out-of-range or empty-list index is ignored silently here.
        if (channels.isEmpty() || channels.size() <= channelIndex) {
            return;
        }
        Channel item = channels.get(channelIndex);
        item.quantity = quantity;
        item.auxInfo = auxInfo;
        item.measure = measure;
    }

    private void jSetStringTypesChannelData(int channelIndex, String rawQty, String rawUnit) {
        Channel item = channels.get(channelIndex);
        item.rawQuantity = rawQty;
        item.rawUnit = rawUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SensorPoll that = (SensorPoll) o;
        //noinspection SimplifiableIfStatement
        if (!areChannelListsEqual(channels, that.channels)) return false;
        return deviceInfo.equals(that.deviceInfo);
    }

    @Override
    public int hashCode() {
        int result = channels.hashCode();
        result = 31 * result + deviceInfo.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SensorPoll{" +
                "channels=" + channelListToString(channels) +
                ", deviceInfo=" + deviceInfo +
                '}';
    }
}
