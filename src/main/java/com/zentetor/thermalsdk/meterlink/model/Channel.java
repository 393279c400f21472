/*
 * Holds one measurement channel of a meter as public fields and renders it as text through a
 * native formatter. SensorPoll fills these fields one group at a time. The getFormatted overloads
 * default to the default Locale and Kelvin, then pass the locale's decimal separator, the enum
 * ordinals and every raw field to getFormattedNative. getValue and getUnit re-read that text as a
 * number and a unit separated by a space. They fall back to rawValue or rawUnit when the text does
 * not split into exactly two parts or the number does not parse. equals and hashCode cover every
 * field.
 */
package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class Channel {

    private static final String TAG = "Channel";
    public SensorQuantity quantity;
    public SensorAuxInfo auxInfo;

    public SensorMeasureInfo measure;
    /**
     * Value as stored on the channel; it is sent to the native formatter and returned by getValue
     * whenever the formatted text cannot be split or parsed.
     */
    @Deprecated
    public double rawValue;
    public Date timestamp;
    public int precision;
    public boolean isDifference;
    public boolean isValueValid;
    public boolean isActive;

    public String rawQuantity;

    @Deprecated
    public String rawUnit;
    /**
     * index and unitPrefix are boxed, so they may be null; equals and hashCode handle null through
     * Objects.equals and a 0 hash.
     */
    public Integer index;
    public Integer unitPrefix;

    public String getUnit() {
        return getUnit(TemperatureUnit.KELVIN);
    }

    /**
     * Takes the second space-separated token of the formatted text. A text such as "21,5 C" yields
     * "C", while a text with one token or with three tokens returns rawUnit instead.
     */
    public String getUnit(TemperatureUnit unit) {
        String value = getFormatted(unit);
        String[] valueSplit = value.split(" ");
        if (valueSplit.length != 2) {
            ThermalLog.e(TAG, "getValue(): returning rawUnit, because can't split input: " + value);
            return rawUnit;
        } else {
            String stringValue = valueSplit[1];
            return stringValue;
        }
    }

    public String getFormatted(Locale locale) {
        return getFormatted(locale, TemperatureUnit.KELVIN);
    }

    public String getFormatted(final TemperatureUnit unit) {
        return getFormatted(Locale.getDefault(), unit);
    }

    public String getFormatted() {
        return getFormatted(Locale.getDefault());
    }

    /**
     * quantity, auxInfo and measure must be set, because ordinal() is called on each and a null
     * throws NullPointerException. The separator comes from the locale, so the native text uses
     * that locale's decimal mark.
     */
    public String getFormatted(Locale locale, TemperatureUnit unit) {
        char localeSeparator = new DecimalFormatSymbols(locale).getDecimalSeparator();
        return getFormattedNative(localeSeparator, unit.ordinal(), quantity.ordinal(), auxInfo.ordinal(), measure.ordinal(), rawValue, timestamp, precision, isDifference, isValueValid, isActive, rawQuantity, rawUnit, index, unitPrefix);
    }

    public double getValue() {
        return getValue(TemperatureUnit.KELVIN);
    }

    /**
     * Traced example: "21,5 C" splits into "21,5" and "C", and the comma becomes a dot, giving
     * "21.5" and then 21.5. The replace is needed because Double.parseDouble only accepts '.' as
     * the decimal mark. A text with any other token count, or an unparsable first token, returns
     * rawValue.
     */
    public double getValue(TemperatureUnit unit) {
        String value = getFormatted(unit);
        String[] valueSplit = value.split(" ");
        if (valueSplit.length != 2) {
            ThermalLog.e(TAG, "getValue(): returning rawValue, because can't split input: " + value);
            return rawValue;
        } else {
            String stringValue = valueSplit[0];
            try {
                return Double.parseDouble(stringValue.replace(',', '.'));
            } catch (NumberFormatException e) {
                ThermalLog.e(TAG, "getValue(): NumberFormatException parsing value: " + stringValue);
                return rawValue;
            }
        }
    }

    private static native String getFormattedNative(char localeSeparator, int unitOrdinal, int quantityOrdinal, int auxInfoOrdinal, int measureOrdinal, double getValue, Date timestamp, int precision, boolean isDifference, boolean isValueValid, boolean isActive, String rawQuantity, String rawUnit, Integer index, Integer unitPrefix);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hash built from doubleToLongBits below.
        if (Double.compare(channel.rawValue, rawValue) != 0) return false;
        if (!Objects.equals(timestamp, channel.timestamp)) return false;
        if (precision != channel.precision) return false;
        if (isDifference != channel.isDifference) return false;
        if (isValueValid != channel.isValueValid) return false;
        if (isActive != channel.isActive) return false;
        if (quantity != channel.quantity) return false;
        if (auxInfo != channel.auxInfo) return false;
        if (measure != channel.measure) return false;
        if (!Objects.equals(rawQuantity, channel.rawQuantity)) return false;
        if (!Objects.equals(rawUnit, channel.rawUnit)) return false;
        if (!Objects.equals(index, channel.index)) return false;
        return Objects.equals(unitPrefix, channel.unitPrefix);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = quantity != null ? quantity.hashCode() : 0;
        result = 31 * result + (auxInfo != null ? auxInfo.hashCode() : 0);
        result = 31 * result + (measure != null ? measure.hashCode() : 0);
        // Folds the 64 bits of the double into an int by XOR-ing the high half onto the low half.
        temp = Double.doubleToLongBits(rawValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (precision ^ (precision >>> 32));
        result = 31 * result + (isDifference ? 1 : 0);
        result = 31 * result + (isValueValid ? 1 : 0);
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (rawQuantity != null ? rawQuantity.hashCode() : 0);
        result = 31 * result + (rawUnit != null ? rawUnit.hashCode() : 0);
        result = 31 * result + (index != null ? index.hashCode() : 0);
        result = 31 * result + (unitPrefix != null ? unitPrefix.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "quantity=" + quantity +
                ", auxInfo=" + auxInfo +
                ", measure=" + measure +
                ", value=" + rawValue +
                ", timestamp=" + timestamp +
                ", precision=" + precision +
                ", isDifference=" + isDifference +
                ", isValueValid=" + isValueValid +
                ", isActive=" + isActive +
                ", rawQuantity='" + rawQuantity + '\'' +
                ", rawUnit='" + rawUnit + '\'' +
                ", index='" + index + '\'' +
                ", unitPrefix='" + unitPrefix + '\'' +
                '}';
    }
}
