/*
 * Describes a connected meter: its protocol version, meter type, channel count, battery, trigger
 * and auto-power-off flags, model name and serial number. equals, hashCode and toString work field
 * by field over the same set of fields.
 */
package com.zentetor.thermalsdk.meterlink.model;

public class DeviceInfo {

    public int protocolVersion;
    public MeterType meterType;
    public int channelCount;
    public boolean isBatteryLow;
    public boolean isTriggerPressed;
    public boolean isSecondTriggerPressed;
    public boolean isAutoPowerOff;

    public String modelName;
    public String serialNumber;

    /**
     * The private constructor means other classes cannot create instances with new.
     */
    private DeviceInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        if (protocolVersion != that.protocolVersion) return false;
        if (channelCount != that.channelCount) return false;
        if (isBatteryLow != that.isBatteryLow) return false;
        if (isTriggerPressed != that.isTriggerPressed) return false;
        if (isSecondTriggerPressed != that.isSecondTriggerPressed) return false;
        if (isAutoPowerOff != that.isAutoPowerOff) return false;
        if (meterType != that.meterType) return false;
        // modelName and serialNumber are dereferenced on this object, so both must be non-null
        // here. A null value on the other object simply compares unequal through String.equals.
        if (!modelName.equals(that.modelName)) return false;
        //noinspection SimplifiableIfStatement
        if (!serialNumber.equals(that.serialNumber)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, using multiplier 31. meterType, modelName
        // and serialNumber are dereferenced, so a null in any of them throws.
        int result = protocolVersion;
        result = 31 * result + meterType.hashCode();
        result = 31 * result + channelCount;
        result = 31 * result + (isBatteryLow ? 1 : 0);
        result = 31 * result + (isTriggerPressed ? 1 : 0);
        result = 31 * result + (isSecondTriggerPressed ? 1 : 0);
        result = 31 * result + (isAutoPowerOff ? 1 : 0);
        result = 31 * result + modelName.hashCode();
        result = 31 * result + serialNumber.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DeviceInfo{");
        sb.append("protocolVersion=").append(protocolVersion);
        sb.append(", meterType=").append(meterType);
        sb.append(", channelCount=").append(channelCount);
        sb.append(", isBatteryLow=").append(isBatteryLow);
        sb.append(", isTriggerPressed=").append(isTriggerPressed);
        sb.append(", isSecondTriggerPressed=").append(isSecondTriggerPressed);
        sb.append(", isAutoPowerOff=").append(isAutoPowerOff);
        sb.append(", modelName='").append(modelName).append('\'');
        sb.append(", serialNumber='").append(serialNumber).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
